/*
 * Blank test for strings that accepts null.
 */
package cn.telnono.QR.sdk.util;

public class StringUtil {

    /**
     * null、空串或只含空白时为true
     */
    public static boolean isBlank(String s) {
        // trim drops only characters up to U+0020, so a full-width space counts as content.
        return s == null || s.trim().isEmpty();
    }
}
