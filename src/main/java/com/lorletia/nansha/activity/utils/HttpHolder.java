/*
 * Keeps one lazily created instance around a single HttpUtils and sends every get and post through
 * one private send. Each get or post overwrites a static handler field with that request's
 * HttpHandler, so getHandler and cancle always act on whichever request was started last.
 */
package com.lorletia.nansha.activity.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpHolder {
    private static HttpHolder httpHolder;
    private HttpUtils httpUtils;
    /**
     * Static and shared across calls: every get and post writes it, and getHandler and cancle read
     * it.
     */
    private static HttpHandler handler;

    private HttpHolder() {
        httpUtils = new HttpUtils();
    }

    /**
     * Ignores all three arguments and only returns the last stored handler, which is null before
     * any request has been sent.
     */
    public static HttpHandler getHandler(String method,RequestParams params
            ,RequestCallBack<? extends Object> callBack){
        return handler;
    }

    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one instance.
     */
    public static synchronized HttpHolder getInstance() {
        if (httpHolder == null) {
            httpHolder = new HttpHolder();
        }
        return httpHolder;
    }

    private HttpHandler send(HttpRequest.HttpMethod method,
                             String url, RequestParams params,
                             RequestCallBack<? extends Object> callBack){
        return httpUtils.send(method,url,params,callBack);
    }

    public void get(String url, RequestCallBack<? extends Object> callBack){
        get(url,null,callBack);
    }

    public HttpHandler get(String url, RequestParams params,
                           RequestCallBack<? extends Object> callBack) {
        handler = send(HttpRequest.HttpMethod.GET,url,params,callBack);
        return handler;
    }


    public void post(String url,RequestCallBack<? extends Object> callBack){
        post(url,null,callBack);
    }

    public HttpHandler post(String url, RequestParams params,
                            RequestCallBack<? extends Object> callBack) {
        handler = send(HttpRequest.HttpMethod.POST,url,params,callBack);
        return handler;
    }
    public static void cancle(){
        handler.cancel();
    }
}
