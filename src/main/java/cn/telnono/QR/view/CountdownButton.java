/*
 * A button that counts down after a code request: startCountdown disables it, recolors the shared
 * background drawable and schedules the first tick on mHandler. Each tick shows the remaining
 * seconds and reschedules itself until the count drops below zero, then the button gets back its
 * saved text and normal color. stopCountdown and detaching from the window both cancel pending
 * ticks.
 */
package cn.telnono.QR.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import cn.telnono.QR.R;
import cn.telnono.QR.utils.DensityUtil;

/**
 * Description :验证码倒计时button
 */
public class CountdownButton extends Button {

    /**
     * The handler resets this to 60 when a countdown finishes, and so does stopCountdown, so every
     * run starts from the full count.
     */
    private int secondsLeft = 60;// 默认倒计时时间(秒）
    private int mDisablecolor;//default color for disabled btn
    private int mNormalcolor;//default color for normal btn

    /**
     * Text shown when a countdown ends or is stopped; init replaces it with the XML text when that
     * text is not blank.
     */
    private String beforeText = "重发";
    /**
     * Stays null until startCountdown, stopCountdown or a finished countdown sets it, so
     * getCanSend can return null.
     */
    Boolean canSend;

    private GradientDrawable shapeBg;
    Context context;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Starting from 60, ticks show "60 s" down to "0 s" one second apart, and the next
                // tick, at -1, restores the button.
                if (secondsLeft >= 0) {
                    setText(String.format("%d s", secondsLeft--));
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                    canSend=false;
                } else {
                    setClickable(true);
                    shapeBg.setColor(mNormalcolor);
                    setBackground(shapeBg);
                    setText(beforeText);
                    secondsLeft=60;
                    canSend=true;
                    setClickable(true);
                    setFocusable(true);
                    // Drops any other tick still queued, such as one left by a repeated
                    // startCountdown call.
                    mHandler.removeCallbacksAndMessages(null);
                }
            }

        }
    };

    public CountdownButton(Context context) {
        this(context, null);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyle);
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context=context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CountDownTimerButton);
        mNormalcolor = array.getColor(R.styleable.CountDownTimerButton_countDownNormalColor, 16383230);
        mDisablecolor = array.getColor(R.styleable.CountDownTimerButton_countDownDisabledColor, 16383230);
        float radius = array.getDimension(R.styleable.CountDownTimerButton_countDownCornerRadius, DensityUtil.dip2px(context,8));
        array.recycle();
        shapeBg = new GradientDrawable();
        shapeBg.setColor(mNormalcolor);
        shapeBg.setCornerRadius(radius);
        // The XML text must be read here, before setText below overwrites it with the initial
        // label.
        if (!TextUtils.isEmpty(getText().toString().trim())){
            beforeText=getText().toString().trim();
        }
        setBackground(shapeBg);
        setText("获取激活码");
    }

    /**
     * 恢复原样
     */
    public void stopCountdown() {
        mHandler.removeCallbacksAndMessages(null);
        secondsLeft=60;
        setText(beforeText);
        shapeBg.setColor(mNormalcolor);
        setBackground(shapeBg);
        setClickable(true);
        setFocusable(true);
        canSend=true;

    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        setFocusable(false);
        setClickable(false);
        // Only this first tick is delayed, so the current text stays for a second before "60 s"
        // appears.
        mHandler.sendEmptyMessageDelayed(0, 1000);
        shapeBg.setColor(mDisablecolor);
        setBackground(shapeBg);
        canSend=false;
    }
    public Boolean getCanSend() {
        return canSend;
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
    }
}
