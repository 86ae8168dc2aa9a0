/*
 * Encryption request that adds a username and plain text to the shared fields.
 */
package cn.telnono.QR.sdk.business;

public class QrEncryptBusiness extends QRBaseBusiness {
    public String username;
    public String plain;
}
