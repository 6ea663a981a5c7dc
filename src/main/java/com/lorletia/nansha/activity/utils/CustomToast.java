/*
 * Shows a toast in one call, from a string or a string resource id, with the duration passed
 * straight to Toast.
 */
package com.lorletia.nansha.activity.utils;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
