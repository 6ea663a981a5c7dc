/* Stand-in for xUtils 2's HttpRequest (not served by any registry): only the HttpMethod enum. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { GET, POST }
}
