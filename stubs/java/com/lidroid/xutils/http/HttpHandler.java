/* Stand-in for xUtils 2 (not served by any registry): only the members this app calls.
 * Returned by HttpUtils.send; the app only keeps it as a return type. */
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
