package cn.telnono.QR.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 协议勾选栏：a check box followed by the agreement text with two links. Tapping a link reports
 * its name ("0" 电子认证服务协议, "1" 隐私政策) and page; tapping the box reports the name "check"
 * with the new state.
 */
public class UrAgreementTextView extends LinearLayout {

    private static final int LINK_COLOR = 0xff00aaee;

    private CheckBox checkBox;
    private TextView textView;
    private OnAgreementClickListener listener;

    public UrAgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        checkBox = new CheckBox(context);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickListener("check", null, checkBox.isChecked());
            }
        });
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读并同意");
        appendLink(builder, "《电子认证服务协议》", "0", "file:///android_asset/dianzirenzheng.html");
        builder.append("和");
        appendLink(builder, "《隐私政策》", "1", "file:///android_asset/yinsizhengce.html");
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void appendLink(SpannableStringBuilder builder, String text, final String name, final String url) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.clickListener(name, url, checkBox.isChecked());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(LINK_COLOR);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setAgreementClickListener(OnAgreementClickListener listener) {
        this.listener = listener;
    }

    /**
     * Ticks or clears the box without reporting to the listener.
     */
    public void setIsChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }

    public interface OnAgreementClickListener {
        /**
         * @param name      "0" or "1" for a link, "check" for the box
         * @param url       the link's page, null for the box
         * @param isChecked whether the box is ticked
         */
        void clickListener(String name, String url, boolean isChecked);
    }
}
