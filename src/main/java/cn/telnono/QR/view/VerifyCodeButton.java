/*
 * A button that, when start() runs, counts down once a second with the label showing the seconds
 * left. When the count finishes, or when cancle() is called, reset() puts back the label read when
 * the view was built and enables the button again.
 */
package cn.telnono.QR.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 短信验证码倒计时按钮。start() disables it and counts 60 seconds down; then the label given in the
 * layout comes back and it can be tapped again.
 */
public class VerifyCodeButton extends TextView {

    private static final long TOTAL_TIME = 60 * 1000;
    private static final long INTERVAL = 1000;

    private CharSequence normalText;
    private CountDownTimer timer;

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The label is read once, from the layout, so text set later in code is not what reset()
        // brings back.
        normalText = getText();
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // Stops an earlier timer so two countdowns never write the label and the old one's
        // onFinish cannot enable the button in the middle of the new count.
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the seconds up: 60000 ms gives 60 and 58999 ms gives 59, so the label
                // never shows 0s while time is still left.
                setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
        timer.start();
    }

    /**
     * 取消倒计时
     */
    public void cancle() {
        if (timer != null) {
            timer.cancel();
        }
        reset();
    }

    private void reset() {
        timer = null;
        setText(normalText);
        setEnabled(true);
    }
}
