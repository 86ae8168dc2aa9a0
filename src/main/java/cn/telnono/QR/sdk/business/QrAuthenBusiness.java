/*
 * Authentication request that adds a username to the shared uuid and random fields.
 */
package cn.telnono.QR.sdk.business;

public class QrAuthenBusiness extends QRBaseBusiness {
    public String username;
}
