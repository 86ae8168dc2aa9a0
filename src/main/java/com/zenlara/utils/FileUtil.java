package com.zenlara.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept under a key in app-private storage.
 */
public class FileUtil {

    private static final String FILE_NAME = "sf_config";

    public static boolean write(Context ctx, String key, String value) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.edit().putString(key, value).commit();
    }

    /**
     * Returns the stored value, or an empty string when nothing is stored under key.
     */
    public static String read(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }
}
