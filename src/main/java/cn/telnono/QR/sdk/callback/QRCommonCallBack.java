/*
 * Callback carrying only a CertApiException; MKeyHandle passes null to signal success.
 */
package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

public interface QRCommonCallBack {
    void onResult(CertApiException exception);
}
