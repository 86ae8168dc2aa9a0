/*
 * Decryption request that adds a username and secretData to the shared fields.
 */
package cn.telnono.QR.sdk.business;

public class QrDecryptBusiness extends QRBaseBusiness {
    public String username;
    public String secretData; // 需要解密的密文
}
