/*
 * Callback interface delivering a list of QRCertBean entries together with a CertApiException.
 */
package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.sdk.bean.QRCertBean;

import java.util.List;

public interface QRGetCertInfoCallBack {
    void onResult(List<QRCertBean> certValue, CertApiException exception);
}
