/*
 * Activation request that adds the activation code to the shared fields.
 */
package cn.telnono.QR.sdk.business;

public class QrActiveBusiness extends QRBaseBusiness {
    public String activeCode; // 只在激活的解析中出现
}
