/*
 * Signing request that adds username, plain text and a pdfHash field.
 */
package cn.telnono.QR.sdk.business;

public class QrSignBusiness extends QRBaseBusiness {
    public String username;
    public String plain;
    public String pdfHash;

}
