package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

/**
 * Receives the QR code handling result, or a CertApiException.
 */
public interface QRHandleQrCodeCallBack {
    void onResult(String value, CertApiException exception);
}
