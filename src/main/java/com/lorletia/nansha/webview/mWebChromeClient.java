package com.lorletia.nansha.webview;

import android.webkit.WebChromeClient;

/**
 * The WebChromeClient the news screens declare; it keeps the default behaviour.
 */
public class mWebChromeClient extends WebChromeClient {
}
