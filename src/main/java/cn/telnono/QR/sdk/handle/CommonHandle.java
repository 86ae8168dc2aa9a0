/*
 * Status checks run before SDK operations, each returning 0 when it passes or the QRErrorCode of
 * the first unmet condition. The file also has an MD5 helper that delegates to Md5.getMD5. The
 * checks read the global SFQRCConfig.sdkInitStatus flag and two stored values from UserDefaults:
 * the active user ID and the flag from getMkeyActiveStatus.
 */
package cn.telnono.QR.sdk.handle;

import android.text.TextUtils;

import cn.telnono.QR.sdk.main.QRErrorCode;
import cn.telnono.QR.sdk.util.Md5;
import cn.telnono.QR.sdk.util.SFQRCConfig;
import cn.telnono.QR.sdk.util.UserDefaults;

public class CommonHandle {
    /**
     * 计算传入文字的MD5值
     *
     * @param str str
     * @return java.lang.String
     */
    public static String calculateMD5(String str) {
        return Md5.getMD5(str);
    }


    /**
     * 检测sdk状态
     *
     * @return 返回值
     */
    public static int checkSdkInitStatus() {
        int ret = 0;
        if (!SFQRCConfig.sdkInitStatus) {
            ret = QRErrorCode.SDKHasNotInitized;
        }
        return ret;
    }

    /**
     * 检测sdk状态
     *
     * @return 返回值
     */
    public static int checkMKeyStatus() {
        // Looks only at the getMkeyActiveStatus flag, without checking initialization or the user
        // ID, and reports a false flag as SDKHasNotActivated.
        int ret = 0;
        if (!UserDefaults.getMkeyActiveStatus()) {
            ret = QRErrorCode.SDKHasNotActivated;
        }
        return ret;
    }

    /**
     * 检测sdk状态
     *
     * @return 返回值
     */
    public static int checkSdkInitStatusAndActiveStatus() {
        // Initialization is checked first, so an uninitialized SDK reports SDKHasNotInitized even
        // with no active user; a null or empty active user ID counts as not activated.
        int ret = 0;
        if (!SFQRCConfig.sdkInitStatus) {
            ret = QRErrorCode.SDKHasNotInitized;
        } else if (TextUtils.isEmpty(UserDefaults.getActiveUserID())) {
            ret = QRErrorCode.SDKHasNotActivated;
        }
        return ret;
    }

    /**
     * 检测sdk状态
     *
     * @return 返回值
     */
    public static int checkSdkAllStatus() {
        // Checks run in fixed order and stop at the first failure. Unlike checkMKeyStatus, a false
        // getMkeyActiveStatus flag is reported here as InnerModuleHasNotActivated, and only after
        // both initialization and user ID pass.
        int ret = 0;
        if (!SFQRCConfig.sdkInitStatus) {
            ret = QRErrorCode.SDKHasNotInitized;
        } else if (TextUtils.isEmpty(UserDefaults.getActiveUserID())) {
            ret = QRErrorCode.SDKHasNotActivated;
        } else if (!UserDefaults.getMkeyActiveStatus()) {
            ret = QRErrorCode.InnerModuleHasNotActivated;
        }
        return ret;
    }
}
