/*
 * Turns the top level of one JSON object into a map of strings.
 */
package cn.telnono.QR.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonMapUtil {

    /**
     * 平铺的JSON对象转为String映射
     *
     * @param json JSON字符串
     * @return 映射，JSON不合法时为null
     */
    public static Map<String, String> getMap(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null becomes a Java null, not the text "null", and getString turns other
                // values into text, e.g. {"a":1,"b":true,"c":null} gives a→"1", b→"true", c→null.
                map.put(key, jsonObject.isNull(key) ? null : jsonObject.getString(key));
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
