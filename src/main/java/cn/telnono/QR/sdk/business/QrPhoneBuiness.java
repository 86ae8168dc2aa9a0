/*
 * Phone request with no fields beyond the shared uuid and random.
 */
package cn.telnono.QR.sdk.business;

public class QrPhoneBuiness extends QRBaseBusiness {

}
