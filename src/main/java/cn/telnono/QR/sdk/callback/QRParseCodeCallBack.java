/*
 * Callback interface delivering a parsed QrCodeModel together with a CertApiException.
 */
package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.sdk.qrcode.QrCodeModel;

public interface QRParseCodeCallBack {
    void onResult(QrCodeModel model, CertApiException exception);
}
