/*
 * Colours every regex match in a text, widening each span by start characters before and end
 * characters after, clamped to the text's bounds. Example: s "abcdef", pattern "cd", start 1, end
 * 1: the match 2..4 becomes span 1..5, which covers "bcde". If nothing matches, the text is
 * returned without colour.
 */
package cn.telnono.QR.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightUtil {

    /**
     * 将文本中按正则匹配到的内容标色
     * @param context 未使用
     * @param s 全部文本内容
     * @param text 需要标红的文本（正则）
     * @param color 需要标红的颜色
     * @param start 匹配起点向前扩展的字符数
     * @param end 匹配终点向后扩展的字符数
     * @return 标色后的文本
     */
    public static SpannableString highlight(Context context, String s,
                                            String text, String color, int start, int end) {
        SpannableString spannableString = new SpannableString(s);
        Pattern p = Pattern.compile(text);
        Matcher m = p.matcher(s);
        while (m.find()) {
            // The colour is parsed again for each match; Color.parseColor throws
            // IllegalArgumentException for an unrecognized string.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor
                            (color)),
                    Math.max(0, m.start() - start), Math.min(s.length(), m.end() + end),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
