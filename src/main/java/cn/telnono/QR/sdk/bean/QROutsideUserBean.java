/*
 * A wrapper holding a single QRUserBean under the field name user.
 */
package cn.telnono.QR.sdk.bean;

public class QROutsideUserBean {

	public QRUserBean user;
}
