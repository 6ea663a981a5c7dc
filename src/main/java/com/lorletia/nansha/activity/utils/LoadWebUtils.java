/*
 * Holds one web view, activity, url and parameter string; loadWeb configures the view and loads
 * the page in one call.
 */
package com.lorletia.nansha.activity.utils;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorletia.nansha.webview.JSToBrowser;

/**
 * Sets a web view up and loads the url, with the parameters as its query string when there are
 * any. Pages reach JSToBrowser as window.JSToBrowser.
 */
public class LoadWebUtils {
    private WebView webView;
    private Activity activity;
    private String url;
    private String parameters;

    public LoadWebUtils(WebView webView, Activity activity, String url, String parameters) {
        this.webView = webView;
        this.activity = activity;
        this.url = url;
        this.parameters = parameters;
    }

    public void loadWeb() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDefaultTextEncodingName("utf-8");
        // The bridge needs JavaScript, enabled above, and is built with the activity given to this
        // object.
        webView.addJavascriptInterface(new JSToBrowser(activity), "JSToBrowser");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // For example url a/b with parameters x=1 loads a/b?x=1; null or empty parameters load the
        // url with no trailing "?".
        if (parameters == null || parameters.length() == 0) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url + "?" + parameters);
        }
    }
}
