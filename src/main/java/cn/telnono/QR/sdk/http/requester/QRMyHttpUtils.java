/*
 * Builds a POST request by chaining calls that all write into one QRHttpCofig; choicePost then
 * picks a requester by URL scheme and hands it to QRProvideHttpRequester, which starts it.
 */
package cn.telnono.QR.sdk.http.requester;

import cn.telnono.QR.sdk.http.bean.QRHttpCofig;
import cn.telnono.QR.sdk.http.callBack.QRHttpCallback;

/**
 * 网络请求构建工具
 */

public class QRMyHttpUtils {

    private QRHttpCofig mHttpCofig = new QRHttpCofig();

    public static QRMyHttpUtils build() {
        return new QRMyHttpUtils();
    }

    public QRMyHttpUtils url(String url) {
        mHttpCofig.setUrl(url);
        return this;
    }

    public QRMyHttpUtils addHead(String key, String value) {
        mHttpCofig.addHead(key, value);
        return this;
    }

    public QRMyHttpUtils addParam(String key, String value) {
        mHttpCofig.addParam(key, value);
        return this;
    }

    /**
     * An https URL goes through QRPostHttpsRequester, any other through QRPostHttpRequester.
     */
    public void choicePost(QRHttpCallback<String> callback) {
        QRHttpRequester requester;
        if (mHttpCofig.getUrl().regionMatches(true, 0, "https:", 0, 6)) {
            requester = new QRPostHttpsRequester(mHttpCofig, callback);
        } else {
            requester = new QRPostHttpRequester(mHttpCofig, callback);
        }
        new QRProvideHttpRequester(requester).startRequest();
    }
}
