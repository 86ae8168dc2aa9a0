/*
 * Response carrying a server certificate string and a server URL.
 */
package cn.telnono.QR.sdk.bean;

public class QRMKeyServerInfoBean extends BaseBean {

    public String ccsServerCert;
    public String ccsServerUrl;

}
