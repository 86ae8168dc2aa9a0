/*
 * Callback interface delivering a QRUserBean together with a CertApiException.
 */
package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.sdk.bean.QRUserBean;

public interface QRGetUserInfoCallBack {
    void onResult(QRUserBean value, CertApiException exception);
}
