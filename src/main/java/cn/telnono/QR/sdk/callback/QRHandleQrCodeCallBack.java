package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

/**
 * Receives the business type of the QR code, or a CertApiException.
 */
public interface QRHandleQrCodeCallBack {
    void onResult(String type, CertApiException exception);
}
