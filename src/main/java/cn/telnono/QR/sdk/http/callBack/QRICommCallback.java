/*
 * Receives a request's outcome, as onFailed with the error or onSucceed with the result.
 */
package cn.telnono.QR.sdk.http.callBack;

/**
 * 开放程序接口回调
 *
 */
public abstract class QRICommCallback<T> {

    public abstract void onFailed(Throwable throwable);

    public abstract void onSucceed(T result);

    public void onComplete() {
    }
}
