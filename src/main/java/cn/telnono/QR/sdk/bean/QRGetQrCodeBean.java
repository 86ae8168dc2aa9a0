/*
 * Holds a QR code's uuid, its image string and a data string.
 */
package cn.telnono.QR.sdk.bean;

public class QRGetQrCodeBean {

	public String uuid;
	public String img;

	public String data;

}
