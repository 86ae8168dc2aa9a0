/*
 * Checks the signature carried in a parsed QR code against the certificate text held in
 * SFQRCConfig.qrCodeSafeCert.
 */
package cn.telnono.QR.sdk.qrcode;

import android.util.Base64;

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
            // A code without its sign and signPlain segments cannot be verified.
            if (sign == null || signPlain == null) {
                return false;
            }
            // The bytes of signPlain in the platform default charset are checked against the
            // Base64-decoded sign, so true comes only from verifyRaw accepting them; a
            // CertApiException is printed and gives false.
            return certificate.verifyRaw(signPlain.getBytes(), Base64.decode(sign, Base64.NO_WRAP));

        } catch (CertApiException e) {
            e.printStackTrace();
        }

        return false;
    }
}
