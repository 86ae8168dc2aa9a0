/*
 * Holds the SharedPreferences file name and the key names under which MySPUtils stores user, login
 * and security settings. ADMIN_PIN is different: ResetPINActivity passes it as a PIN argument to
 * resetUserSafePin.
 */
package cn.telnono.QR.utils;

public class MySPConfig {
    public static String SP_NAME = "cn.telnono.QR";
    public static String CURRENT_USER_PHONE_NUMBER = "currentUserPhoneNumber";
    public static String CURRENT_USER_PLATFORM_NAME = "currentUserPlatformName";
    public static String CURRENT_USER_PLATFORM_TYPE = "currentUserPlatformType";
    public static String CURRENT_ENTERPRISE_NAME = "currentEnterpriseName";
    public static String CURRENTUSERNAME = "currentUserName";
    public static String GESTUREPASSWORD = "gesturePassword";
    public static String ADMIN_PIN = "topmsa";
    public static String HASTYPE = "hasType";
    public static String HASCERT = "hasCert";
    public static String ISBINDFINGERPRINT = "isBindFingerPrint";
    public static String ISOPENGEATURE = "isOpenGeature";
    public static String ISFRIST = "isFrist";
}
