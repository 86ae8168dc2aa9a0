/*
 * Splits a QR code URL into a QrCodeModel by position, after stripping its scheme, host and port.
 */
package cn.telnono.QR.sdk.qrcode;

/**
 * 二维码解析
 */
public class QrCodeParse {

    /**
     * 二维码解析器
     */
    public static QrCodeModel parseQrCode(String qrCodeStr) {
        String schemeAndHost="^(\\w+)://([^/:]+)(:\\d*)?/";
        qrCodeStr = qrCodeStr.replaceFirst(schemeAndHost, "");
        // String.split drops trailing empty strings, so "a/b/" yields two parts; positions with no
        // segment leave their fields null.
        String[] args = qrCodeStr.split("/");

        QrCodeModel qrCodeModel = new QrCodeModel();

        // Positions 0 to 8 fill nine fields in order, and any segment from position 9 on is
        // ignored.
        for (int i = 0; i < args.length; i++) {
            switch (i) {
                case 0:
                    qrCodeModel.v = args[i];
                    break;
                case 1:
                    qrCodeModel.s = args[i];
                    break;
                case 2:
                    qrCodeModel.sv = args[i];
                    break;
                case 3:
                    qrCodeModel.p = args[i];
                    break;

                case 4:
                    qrCodeModel.m = args[i];
                    break;
                case 5:
                    qrCodeModel.t = args[i];
                    break;
                case 6:
                    qrCodeModel.d = args[i];
                    break;
                case 7:
                    qrCodeModel.sign = args[i];
                    break;
                case 8:
                    qrCodeModel.signPlain = args[i];
                    break;
            }
        }

        return qrCodeModel;
    }


}
