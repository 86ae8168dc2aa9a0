package cn.telnono.QR.sdk.bean;

/**
 * Encryption (KMC) certificate: the QRCertBean fields plus certKmcRep1, the key-pair id passed on
 * when the certificate is installed.
 */
public class QRCertKmcBean extends BaseBean {

		public String base64Buffer;
		public String finalDate;
		public String beginDate;
		public String signBufferP7;
		public String issuer;
		public String subject;
		public String serialNumber;

		public String username;

		public int id;
		public int version;
		public String itemCreateTime;
		public String hexMd5Buffer;

		public String certKmcRep1;

}
