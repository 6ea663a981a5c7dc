package com.lorletia.nansha.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.lorletia.nansha.activity.HomeActivity;

public class JSToBrowser {

    /**
     * An Activity is kept so startActivity works without FLAG_ACTIVITY_NEW_TASK.
     */
    private Activity context;

    public JSToBrowser(Activity context) {
        this.context = context;
    }

    // Called from page JavaScript; the argument is ignored and the home screen is opened.
    @JavascriptInterface
    public void invoke(String name) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }
}
