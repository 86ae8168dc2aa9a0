/*
 * User record with a numeric id and version, names, ID card, type, status, contact details and
 * creation time.
 */
package cn.telnono.QR.sdk.bean;

public class QRUserBean {

	public int id;
	public String name;

	public String userName;
	public String idCard;
	public String userType;
	public String userStatus;
	public String phone;
	public String email;
	public String itemCreateTime;
	public int version;
}
