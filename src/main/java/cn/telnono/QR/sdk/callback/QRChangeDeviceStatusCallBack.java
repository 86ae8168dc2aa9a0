package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

/**
 * Receives the status after a status change, or a CertApiException.
 */
public interface QRChangeDeviceStatusCallBack {
    void onResult(String status, CertApiException exception);
}
