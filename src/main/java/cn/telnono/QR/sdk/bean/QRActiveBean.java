/*
 * Activation response: the raw BaseBean status fields plus a nested user record and a token
 * string.
 */
package cn.telnono.QR.sdk.bean;

public class QRActiveBean extends BaseBean {

	public UserBean user;
	public String token;

	public static class UserBean {

		public String name;
		public String userName;
		public int id;
		public String idCard;
		public String userType;
		public String userStatus;
		public String phone;
		public String email;
		public String itemCreateTime;
		public int version;
	}
}
