/*
 * Callback that passes its implementer the maximum zoom as an int.
 */
package com.lorletia.zzmandroid.decode;

public interface OnOpenZoomListener
{
	public void onOnOpenZoom(int maxZoom);
}
