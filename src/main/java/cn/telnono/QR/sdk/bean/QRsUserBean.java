/*
 * Response envelope carrying a uuid and a nested user record whose fields match those of
 * QRUserBean.
 */
package cn.telnono.QR.sdk.bean;

public class QRsUserBean extends BaseBean {

	public String uuid;
	public UserBean user;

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
