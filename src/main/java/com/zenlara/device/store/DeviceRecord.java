/*
 * Holds one device row's value and skey strings as DeviceStore reads and writes them.
 */
package com.zenlara.device.store;

public class DeviceRecord {
 
	private String value; 
	private String skey;


	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getSkey() {
		return skey;
	}
	public void setSkey(String skey) {
		this.skey = skey;
	}
	
}
