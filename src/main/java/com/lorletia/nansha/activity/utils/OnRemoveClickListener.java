/*
 * Callback that hands the clicked item to a listener as a plain Object.
 */
package com.lorletia.nansha.activity.utils;

public interface OnRemoveClickListener {

    void onRemoveClick(Object obj);

}
