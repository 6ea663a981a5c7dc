/* Stand-in for xUtils 2's RequestParams (not served by any registry): only used as a type; callers always pass null. */
package com.lidroid.xutils.http;

public class RequestParams {
}
