/* Stand-in for xUtils 2's HttpHandler (not served by any registry): handle of one request; cancel() drops its callback. */
package com.lidroid.xutils.http;

public class HttpHandler {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
