/*
 * Callback interface delivering a list of SealDataModel entries together with a CertApiException.
 */
package cn.telnono.QR.sdk.callback;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.sdk.qrcode.SealDataModel;

import java.util.ArrayList;

public interface SealDataCallBack {
    void onResult(ArrayList<SealDataModel> sealDataModelList, CertApiException apiException);
}
