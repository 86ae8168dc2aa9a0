package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

/**
 * Receives the activated user ID, or the failure as a CertApiException.
 */
public interface QrActiveCallBack {
    void onResult(String userId, CertApiException exception);
}
