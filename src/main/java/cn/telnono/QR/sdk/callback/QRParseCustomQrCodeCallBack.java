/*
 * Callback interface delivering a custom title model string together with a CertApiException.
 */
package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

public interface QRParseCustomQrCodeCallBack {
    void onResult(String customTitleModelString, CertApiException apiException);
}
