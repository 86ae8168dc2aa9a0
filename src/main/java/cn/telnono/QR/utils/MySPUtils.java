/*
 * Typed get and save helpers over one private-mode SharedPreferences file named by
 * MySPConfig.SP_NAME. A missing key gives a fixed default: an empty string, 0, false or -1 for
 * long, unless an overload takes its own default. Each save and clear commits synchronously, and
 * the commit's result is dropped.
 */
package cn.telnono.QR.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MySPUtils {
    private static SharedPreferences sp = null;

    /**
     * Caches the first SharedPreferences in a static field, so later context arguments are not
     * used for the lookup.
     */
    public static SharedPreferences getInstance(Context context) {
        if (null == sp) {
            sp = context.getSharedPreferences(MySPConfig.SP_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static String getString(Context context, String key) {
        SharedPreferences sp = getInstance(context);
        // SharedPreferences throws ClassCastException if the key holds a value of another type.
        return sp.getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = getInstance(context);
        sp.edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences sp = getInstance(context);
        return sp.getInt(key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = getInstance(context);
        return sp.getInt(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences sp = getInstance(context);
        sp.edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = getInstance(context);
        return sp.getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = getInstance(context);
        sp.edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanByDefault(Context context, String key, boolean
            defValue) {
        SharedPreferences sp = getInstance(context);
        return sp.getBoolean(key, defValue);
    }

    public static long getLong(Context context, String key) {
        SharedPreferences sp = getInstance(context);
        return sp.getLong(key, -1);
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences sp = getInstance(context);
        return sp.getLong(key, defValue);
    }

    /**
     * value is a boxed Long, so passing null throws NullPointerException when it is unboxed for
     * putLong.
     */
    public static void saveLong(Context context, String key, Long
            value) {
        SharedPreferences sp = getInstance(context);
        sp.edit().putLong(key, value).commit();
    }

    /**
     * Removes every key in the file, including all of the MySPConfig entries such as the saved
     * phone number.
     */
    public static void clear(Context context) {
        SharedPreferences sp = getInstance(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

}
