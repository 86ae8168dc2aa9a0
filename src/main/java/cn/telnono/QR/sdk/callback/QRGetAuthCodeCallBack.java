package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

/**
 * Receives the auth code, or the failure as a CertApiException.
 */
public interface QRGetAuthCodeCallBack {
    void onResult(String authcode, CertApiException exception);
}
