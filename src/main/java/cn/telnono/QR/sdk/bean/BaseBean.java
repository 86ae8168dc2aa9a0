/*
 * A generic response envelope holding a status, a message and typed data, plus the status field
 * name and success code constants.
 */
package cn.telnono.QR.sdk.bean;

public class BaseBean<T> {
	
	public static final String FIELD_STATUS = "status";
	public static final String CODE_SUCCESS = "11000000";

	public String status;

	public String message;


	public T data;

}
