/*
 * Holds the path segments that QrCodeParse splits out of a QR code string, one field per position.
 */
package cn.telnono.QR.sdk.qrcode;

public class QrCodeModel {
    public String v;
    public String s;
    public String sv;
    public String p;

    public String m;
    public String t;
    public String d;
    public String baseUrl;
    public String sign;
    public String signPlain;
}
