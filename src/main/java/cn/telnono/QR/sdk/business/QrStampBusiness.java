/*
 * PDF seal signing request that adds username, plain and sealSignType fields.
 */
package cn.telnono.QR.sdk.business;

public class QrStampBusiness extends QRBaseBusiness {
    public String username;
    public String plain;
    public String sealSignType; // 印章的类型
}
