package com.zenlara.common;

import android.content.Context;

/**
 * Process-wide settings of the key layer: the application context, the selected account, the key
 * and PIN modes, and the names the providers and stores use.
 */
public class ApiConstants {

    /** The provider type the SF* wrappers ask CertProvider.forType for. */
    public static final String PROVIDER_TYPE = "tca";
    /** SQLite table holding account and key records (see KeyStore). */
    public static final String KEY_STORE_NAME = "keyRecord";
    /** Name of the record that tracks the key pair generated last for the current account. */
    public static final String KEY_ID = "currentKey";

    public enum KeyMode {
        kSFKeyLocal,
        kSFKeySplit
    }

    public enum PinMode {
        kSFInputPin
    }

    public static Context context;
    public static String deviceId;
    public static String packageName;
    public static KeyMode keyMode = KeyMode.kSFKeyLocal;
    public static PinMode pinMode = PinMode.kSFInputPin;
    public static String currentAccount;
    // Not assigned anywhere: EnrollHttpClient reads the address stored by SFTCA.cooperateConfig.
    public static String serverUrl;
    public static String deviceKey;

    public static void setContext(Context mContext) {
        context = mContext;
    }

    public static void initEnv(Context mContext) {
        setContext(mContext);
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }
}
