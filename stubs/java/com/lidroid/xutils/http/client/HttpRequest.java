/* Stand-in for xUtils 2 (not served by any registry): only the members this app calls.
 * Holds the HTTP method enum used by HttpUtils.send. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }
}
