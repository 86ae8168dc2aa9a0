package cn.telnono.QR.sdk.http.requester;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.telnono.QR.sdk.http.bean.QRGlobalFied;
import cn.telnono.QR.sdk.http.bean.QRHttpCofig;
import cn.telnono.QR.sdk.http.callBack.QRICommCallback;

import org.json.JSONObject;

/**
 * 网络请求器基类
 */

public abstract class QRHttpRequester {

    protected QRHttpCofig mHttpBody;

    protected QRICommCallback callback;

    /**
     * Bound to the main looper: callbacks touch views, and requests may be started from threads
     * that have no looper of their own.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == QRGlobalFied.WHAT_REQ_SUCCESS) {
                callback.onSucceed(msg.obj);
            } else {
                callback.onFailed(new Exception("request failed: " + msg.what));
            }
            callback.onComplete();
        }
    };

    /**
     * 发起请求
     */
    public abstract void request();

    /**
     * 请求参数转为一个JSON对象
     */
    protected String getJsonParams() {
        return new JSONObject(mHttpBody.getParams()).toString();
    }
}
