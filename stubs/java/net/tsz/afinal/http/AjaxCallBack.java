/* Stand-in for afinal (not served by any registry): only the members this app calls.
 * Told on the main thread how a FinalHttp request goes; every method is a no-op by default. */
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status, or 0 when no response came. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
