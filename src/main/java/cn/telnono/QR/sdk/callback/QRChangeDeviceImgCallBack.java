package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

/**
 * Receives the uuid and the QR code image bytes, or a CertApiException.
 */
public interface QRChangeDeviceImgCallBack {
    void onResult(String uuid, byte[] qrCodeImgBytes, CertApiException exception);
}
