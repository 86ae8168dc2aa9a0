package cn.telnono.QR.sdk.util;

import android.text.TextUtils;

import cn.telnono.QR.sdk.qrcode.QrCodeModel;

/**
 * 解析二维码参数
 *
 * 格式: scheme://host/_/v/s/sv/p/m/t/d/sign/signPlain
 * scheme://host 标识应用地址
 * 第二段路径不解析，其后各段依次对应 v、s、sv、p、m、t、d、sign、signPlain
 */
public class QrCodeParse {

    /**
     * 二维码字符串解析
     *
     * @param qrString 二维码字符串
     */
    public static QrCodeModel parseQrCode(String qrString) {
        QrCodeModel codeModel = new QrCodeModel();
        if (TextUtils.isEmpty(qrString)) {
            //解析的二维码字符串为空
            return codeModel;
        }
        if (!qrString.contains("//")) {
            //参数字符串不合法
            return codeModel;
        }

        int index = qrString.indexOf("//");
        int hostStart = index + 2;

        String urlLeft = qrString.substring(0, hostStart);
        System.out.println("urlLeft:" + urlLeft);
        String needParseQr = qrString.substring(hostStart, qrString.length());
        System.out.println("other:" + needParseQr);
        if (!needParseQr.contains("/")) {
            return codeModel;
        }
        // "h/x/1/2" splits into ["h","x","1","2"]: index 0 is the host, index 1 is skipped, so
        // v="1" and s="2". String.split drops trailing empty strings, so a trailing "/" adds no
        // field, while an empty inner segment sets its field to "".
        String[] needParseArr = needParseQr.split("/");
        String urlRight = needParseArr[0];
        System.out.println("urlRight:" + urlRight);
        String url = String.format("%1$s%2$s", urlLeft, urlRight);
        System.out.println("url:" + url);
        codeModel.baseUrl = url;
        // Segments past index 10 fall to default and are ignored, and fields for missing positions
        // are left untouched.
        for (int i = 2; i < needParseArr.length; i++) {
            switch (i) {
                case 2:
                    codeModel.v = needParseArr[i];
                    System.out.println("v:" + needParseArr[i]);
                    break;
                case 3:
                    codeModel.s = needParseArr[i];
                    System.out.println("s:" + needParseArr[i]);
                    break;
                case 4:
                    codeModel.sv = needParseArr[i];
                    System.out.println("sv:" + needParseArr[i]);
                    break;
                case 5:
                    codeModel.p = needParseArr[i];
                    System.out.println("p:" + needParseArr[i]);
                    break;
                case 6:
                    codeModel.m = needParseArr[i];
                    System.out.println("m:" + needParseArr[i]);
                    break;
                case 7:
                    codeModel.t = needParseArr[i];
                    System.out.println("t:" + needParseArr[i]);
                    break;
                case 8:
                    codeModel.d = needParseArr[i];
                    System.out.println("d:" + needParseArr[i]);
                    break;
                case 9:
                    codeModel.sign = needParseArr[i];
                    System.out.println("sign:" + needParseArr[i]);
                    break;
                case 10:
                    codeModel.signPlain = needParseArr[i];
                    System.out.println("signPlain:" + needParseArr[i]);
                    break;
                default:
                    break;
            }
        }
        return codeModel;
    }
}
