/*
 * Wraps one requester and starts it on demand; startRequest forwards to request() on whichever
 * QRHttpRequester subclass it was given.
 */
package cn.telnono.QR.sdk.http.requester;

/**
 * 提供网络请求服务
 */

public class QRProvideHttpRequester {

    private QRHttpRequester mHttpRequester;

    public QRProvideHttpRequester(QRHttpRequester httpRequester) {
        mHttpRequester = httpRequester;
    }


    /**
     * 请求服务
     */
    public void startRequest() {
        mHttpRequester.request();
    }
}
