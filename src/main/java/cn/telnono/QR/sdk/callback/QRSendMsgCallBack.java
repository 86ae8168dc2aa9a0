package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

/**
 * Receives request ID, creation time and signature, or a CertApiException.
 */
public interface QRSendMsgCallBack {
    void onResult(String requestId, String createTime, String sign, CertApiException exception);
}
