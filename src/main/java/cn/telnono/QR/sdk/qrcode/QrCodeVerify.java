package cn.telnono.QR.sdk.qrcode;

import cn.esa.topesa.CertApiException;
import cn.esa.topesa.Certificate;
import cn.telnono.QR.sdk.util.SFQRCConfig;

/**
 * 二维码校验
 */
public class QrCodeVerify {

    public static Boolean verifyQrCode(QrCodeModel qrCodeModel) {
        try {
            Certificate certificate = new Certificate(SFQRCConfig.qrCodeSafeCert);
            String sign = qrCodeModel.sign;
            String signPlain = qrCodeModel.signPlain;
            return certificate.verifyRaw(sign.getBytes(), signPlain.getBytes());

        } catch (CertApiException e) {
            e.printStackTrace();
        }

        return false;
    }
}
