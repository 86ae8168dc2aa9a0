/*
 * A plain holder for a single activation code string.
 */
package cn.telnono.QR.sdk.bean;

public class QRActiveCodeBean {

	public String ccsActivationCode;

}
