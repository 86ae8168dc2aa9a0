package cn.telnono.QR.sdk.http.callBack;

/**
 * 网络请求
 */
public abstract class QRHttpCallback<T> extends QRICommCallback<T> {


}
