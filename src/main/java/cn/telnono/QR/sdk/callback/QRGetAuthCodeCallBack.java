package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

/**
 * Receives the uuid of the code request, or the failure as a CertApiException.
 */
public interface QRGetAuthCodeCallBack {
    void onResult(String uuid, CertApiException exception);
}
