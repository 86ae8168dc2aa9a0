package cn.telnono.QR.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

/*
 * class description 相关sp缓存工具类
 *
 */
public class SFQRSPUtils {
    private static SharedPreferences sp;
    private static SecretKeySpec key;

    /**
     * 获取sp
     *
     * @return sp值
     */
    public static SharedPreferences getInstance(Context context) {
        // Created only on the first call; later calls reuse it and ignore their context argument.
        if (sp == null) {
            sp = context
                    .getSharedPreferences(
                            UserDefaults.SP_NAME,
                            Context.MODE_PRIVATE);
        }
        // The key is rebuilt on every call from the same fixed seed, so it is identical each time
        // and stored strings stay readable across restarts. If this throws, key keeps its earlier
        // value, or stays null on the first call so the string methods fail.
        try {
            // SM4密钥取SHA-256摘要的前16字节
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update("SP_KEY_SEED_PLACEHOLDER".getBytes("UTF-8"));
            byte[] hashKey = sha.digest();
            byte[] finalKey = new byte[16];
            // SHA-256 yields 32 bytes; the first 16 give the 128-bit key SM4 uses.
            System.arraycopy(hashKey, 0, finalKey, 0, 16);
            key = new SecretKeySpec(finalKey, "SM4");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sp;
    }

    /**
     * 获取String
     *
     * @param context
     * @param key     需要获取的key
     * @return String object
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = getInstance(context);
        String str = sp.getString(key, "");
        // A missing or empty entry returns "" without attempting decryption.
        if (TextUtils.isEmpty(str))
            return "";
        // Must mirror saveString: Base64 without line breaks over SMS4 ciphertext, bytes and text
        // converted with the platform default charset.
        byte[] decrypt = SMS4.decrypt(Base64.decode(str, Base64.NO_WRAP), SFQRSPUtils.key.getEncoded());
        return new String(decrypt);
    }

    /**
     * 保存String
     *
     * @param context
     * @param key     需要保存的key
     * @param value   需要保存的value
     */
    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = getInstance(context);
        // Only strings are encrypted; the int, boolean and long values are stored as plain
        // preferences. A null value throws here.
        String encrypt = Base64.encodeToString(SMS4.encrypt(value.getBytes(), SFQRSPUtils.key.getEncoded()), Base64.NO_WRAP);
        sp.edit().putString(key, encrypt).apply();
    }


    /**
     * 获取int
     *
     * @param context
     * @param key     需要获取的key
     * @return int
     */
    public static int getInt(Context context, String key) {
        SharedPreferences sp = getInstance(context);
        return sp.getInt(key, 0);
    }

    /**
     * 获取int
     *
     * @param key          需要获取的key
     * @param defaultValue 默认值
     * @return int
     */
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = getInstance(context);
        return sp.getInt(key, defaultValue);
    }

    /**
     * 保存int
     *
     * @param context
     * @param key     需要保存的key
     * @param value   需要保存的value
     */
    public static void saveInt(Context context, String key, int value) {
        SharedPreferences sp = getInstance(context);
        sp.edit().putInt(key, value).apply();
    }

    /**
     * 获取boolean
     *
     * @param context
     * @param key     需要获取的key
     * @return boolean
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = getInstance(context);
        return sp.getBoolean(key, false);
    }

    /**
     * 保存boolean
     *
     * @param context
     * @param key     需要保存的key
     * @param value   需要保存的value
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = getInstance(context);
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * 获取boolean
     *
     * @param context
     * @param key          需要获取的key
     * @param defaultValue 默认值
     * @return boolean
     */
    public static boolean getBooleanByDefault(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = getInstance(context);
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * 读取long型值
     *
     * @param context
     * @param key
     * @return long，默认-1
     */
    public static long getLong(Context context, String key) {
        SharedPreferences sp = getInstance(context);
        // -1 tells a missing key apart only while -1 itself is never saved.
        return sp.getLong(key, -1);
    }

    /**
     * 获取long
     *
     * @param context
     * @param key          需要获取的key
     * @param defaultValue 默认值
     * @return long
     */
    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sp = getInstance(context);
        return sp.getLong(key, defaultValue);
    }

    /**
     * 保存long型值
     *
     * @param context
     * @param key
     * @param value
     */
    public static void saveLong(Context context, String key, Long value) {
        SharedPreferences sp = getInstance(context);
        // commit writes synchronously, unlike apply in the other setters; a null Long throws when
        // unboxed.
        sp.edit().putLong(key, value).commit();
    }

}
