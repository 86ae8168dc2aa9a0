/*
 * Receives installed certificate strings from MKeyHandle, or a null list with the failure.
 */
package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

import java.util.List;

public interface QRGetCertListCallBack {
    void onResult(List<String> certValue, CertApiException exception);
}
