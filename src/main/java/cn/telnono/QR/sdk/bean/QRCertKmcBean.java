package cn.telnono.QR.sdk.bean;

/**
 * Encryption (KMC) certificate: the QRCertBean fields plus certKmcRep1, the key-pair id passed on
 * when the certificate is installed.
 */
public class QRCertKmcBean extends QRCertBean {

		public String certKmcRep1;

}
