package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

/**
 * Receives the device ID and its image bytes, or a CertApiException.
 */
public interface QRChangeDeviceImgCallBack {
    void onResult(String deviceId, byte[] deviceImgBytes, CertApiException exception);
}
