package com.lorletia.nansha.activity.utils;

import android.content.Context;

public class SystemUtils {

    /**
     * The phone's language code, such as "zh" or "en".
     */
    public static String getSystemLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
