/*
 * Holds process-wide static SDK settings: a context stored by setContext, an init flag that starts
 * false, a certificate string and a mode number.
 */
package cn.telnono.QR.sdk.util;

import android.content.Context;

/**
 * QRCODE SDK config
 */

public class SFQRCConfig {

    public static Context qrContext;

    public static boolean sdkInitStatus = false;

    /**
     * 密钥库证书
     */
    public static String qrCodeSafeCert;

    /**
     * 工作模式
     */
    public static int modeType;

    public static void setContext(Context context) {
        qrContext = context;
    }
}
