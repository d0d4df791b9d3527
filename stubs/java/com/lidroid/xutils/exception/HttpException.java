/* Stand-in for xUtils 2 (not served by any registry): only the members this app calls.
 * The failure handed to RequestCallBack.onFailure (an HTTP error status or an I/O error). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
