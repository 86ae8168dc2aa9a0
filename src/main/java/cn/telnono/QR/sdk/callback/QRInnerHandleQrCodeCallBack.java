package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

import java.util.HashMap;

/**
 * BatchSignLoader passes a null map together with its first signing failure.
 */
public interface QRInnerHandleQrCodeCallBack {
    void onResult(HashMap<String, String> map, CertApiException exception);
}
