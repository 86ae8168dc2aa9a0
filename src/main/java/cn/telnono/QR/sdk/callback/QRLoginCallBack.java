/*
 * Callback interface delivering a list of QRLoginMsgBean entries together with a CertApiException.
 */
package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.sdk.bean.QRLoginMsgBean;

import java.util.ArrayList;

public interface QRLoginCallBack {
    void onResult(ArrayList<QRLoginMsgBean> arrayList, CertApiException exception);
}
