package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

/**
 * Receives the phone number, the uuid and the message, or a CertApiException.
 */
public interface QRSendMsgCallBack {
    void onResult(String phone, String uuid, String message, CertApiException exception);
}
