// Stand-in for okhttpfinal's BaseHttpRequestCallback (cn.finalteam:okhttpfinal, not served by Maven).
package cn.finalteam.okhttpfinal;

/**
 * Callbacks of one request, all on the main thread: onStart, then onSuccess with the reply parsed
 * into T (the subclass's type argument) or onFailure, then onFinish.
 */
public class BaseHttpRequestCallback<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    /** errorCode: the HTTP status, or HttpRequest.ERROR_NETWORK / ERROR_PARSE. */
    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }
}
