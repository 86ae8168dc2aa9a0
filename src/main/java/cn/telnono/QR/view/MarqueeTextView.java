/*
 * Single-line text that scrolls without stopping.
 */
package cn.telnono.QR.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字。Single line that keeps scrolling, because it always reports focus.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // TextView scrolls a marquee only while the view has focus or is selected, so reporting
        // focus keeps it running without taking real focus.
        return true;
    }
}
