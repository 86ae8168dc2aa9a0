package cn.telnono.QR.sdk.bean;

/**
 * Batch sign data: signdata is the Base64 PKCS#7 envelope.
 */
public class QrsSignBatchBean {

	public String signdata;

}
