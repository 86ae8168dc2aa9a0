/*
 * Callback interface delivering a certificate string together with a CertApiException.
 */
package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

public interface QRGetCertCallBack {
    void onResult(String cert, CertApiException exception);
}
