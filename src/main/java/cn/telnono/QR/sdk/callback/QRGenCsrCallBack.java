/*
 * Receives a Base64 CSR with a null exception, or a null CSR with the failure.
 */
package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;

public interface QRGenCsrCallBack {
    void onResult(String csr, CertApiException exception);
}
