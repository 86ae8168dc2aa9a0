/*
 * Response that pairs a certificate record with a QRCertKmcBean record.
 */
package cn.telnono.QR.sdk.bean;

public class QRCertDetailBean extends BaseBean {

    public QRCertBean cert;

    public QRCertKmcBean certKmc;
}
