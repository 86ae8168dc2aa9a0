package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

/**
 * Receives the activation result value, or the failure as a CertApiException.
 */
public interface QrActiveCallBack {
    void onResult(String Value, CertApiException exception);
}
