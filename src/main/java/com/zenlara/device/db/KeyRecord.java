package com.zenlara.device.db;

/**
 * One row of the key store. Every row belongs to an account; the row written at registration
 * carries the account's PIN hash and salts (SaltA-SaltE, see SFTCA.innerInsertUser), rows written
 * for key pairs and certificates the key id and the certificate serial number. id is 0 until the
 * row is stored.
 */
public class KeyRecord {

	private long id;
	private String name;
	private String account;
	private String pinHash;
	private String saltA;
	private String saltB;
	private String saltC;
	private String saltD;
	private String saltE;
	private int role;
	private int keyId;
	private String serialNumber;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPinHash() {
		return pinHash;
	}
	public void setPinHash(String pinHash) {
		this.pinHash = pinHash;
	}
	public String getSaltA() {
		return saltA;
	}
	public void setSaltA(String saltA) {
		this.saltA = saltA;
	}
	public String getSaltB() {
		return saltB;
	}
	public void setSaltB(String saltB) {
		this.saltB = saltB;
	}
	public String getSaltC() {
		return saltC;
	}
	public void setSaltC(String saltC) {
		this.saltC = saltC;
	}
	public String getSaltD() {
		return saltD;
	}
	public void setSaltD(String saltD) {
		this.saltD = saltD;
	}
	public String getSaltE() {
		return saltE;
	}
	public void setSaltE(String saltE) {
		this.saltE = saltE;
	}
	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}
	public int getKeyId() {
		return keyId;
	}
	public void setKeyId(int keyId) {
		this.keyId = keyId;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
