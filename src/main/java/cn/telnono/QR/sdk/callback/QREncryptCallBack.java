/*
 * Callback interface delivering an encrypted string together with a CertApiException.
 */
package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

public interface QREncryptCallBack {
    void onResult(String encrypt, CertApiException exception);
}
