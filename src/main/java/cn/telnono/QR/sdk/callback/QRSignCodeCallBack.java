/*
 * Callback interface delivering a signature string together with a CertApiException.
 */
package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

public interface QRSignCodeCallBack {
    void onResult(String sign, CertApiException exception);
}
