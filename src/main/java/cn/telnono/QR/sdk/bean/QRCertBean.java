/*
 * Certificate record on the raw response envelope: validity dates, issuer, subject, serial number,
 * encoded buffers, owner username and record metadata.
 */
package cn.telnono.QR.sdk.bean;

public class QRCertBean extends BaseBean{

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

}
