/*
 * Callback interface handing back a user ID string together with a CertApiException.
 */
package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

public interface QRAuthenUserCallBack {
    void onResult(String userId, CertApiException exception);
}
