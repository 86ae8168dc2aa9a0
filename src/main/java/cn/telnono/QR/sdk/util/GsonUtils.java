/*
 * Parses JSON into the given type with a new Gson per call, so each call can use its own date
 * pattern.
 */
package cn.telnono.QR.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonUtils {

    public static Object fromJson(String json, Type type, String dateFormat) {
        Gson gson = new GsonBuilder().setDateFormat(dateFormat).create();
        return gson.fromJson(json, type);
    }
}
