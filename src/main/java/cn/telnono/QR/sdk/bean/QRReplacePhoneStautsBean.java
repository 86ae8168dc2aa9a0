/*
 * Has its own status, message and data fields without extending BaseBean; data holds
 * replacePhoneStauts.
 */
package cn.telnono.QR.sdk.bean;

public class QRReplacePhoneStautsBean {

    public String status;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String replacePhoneStauts;

    }
}
