package com.zenlara.client;

/**
 * Describes the user for a certificate enrollment with the cooperating key server.
 */
public class SFUserInfo {

	private String name;
	private String idNumber;
	private String phone;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdNumber() {
		return idNumber;
	}
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
