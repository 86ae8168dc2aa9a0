/*
 * Fields shared by every parsed request: a uuid string and a random string.
 */
package cn.telnono.QR.sdk.business;

public class QRBaseBusiness {
    public String uuid;
    public String random;
}
