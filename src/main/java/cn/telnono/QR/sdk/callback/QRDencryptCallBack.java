/*
 * Callback interface delivering a decrypted string together with a CertApiException.
 */
package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

public interface QRDencryptCallBack {
    void onResult(String decrypt, CertApiException exception);
}
