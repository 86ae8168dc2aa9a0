package cn.telnono.QR.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

   public static Context ct;

    /**
     * Throws even when reached through reflection, since the class only holds static helpers.
     */
    private ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");

    }


    /**
     * @param context
     * @param text
     * 显示短Toast提示
     */
    public static void Short(Context context, CharSequence text) {
        Show(context, text, Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    /**
     * @param context
     * @param text
     * 显示长Toast提示
     */
    public static void Long(Context context, CharSequence text) {
        Show(context, text, Toast.LENGTH_LONG, Gravity.BOTTOM);
    }

    /**
     * @param context
     * @param text
     * @param duration
     * 显示可调整显示时间的Toast提示
     */
    public static void Show(Context context, CharSequence text, int duration) {
        Show(context, text, duration, Gravity.BOTTOM);
    }


    /**
     * @param context
     * @param text
     * 在中间显示短Toast提示
     */
    public static void MiddleShort(Context context, CharSequence text) {
        Show(context, text, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * @param context
     * @param text
     * 在中间显示长Toast提示
     */
    public static void MiddleLong(Context context, CharSequence text) {
        Show(context, text, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    /**
     * @param context
     * @param text
     * @param duration
     * 在中间显示时长可调Toast提示
     */
    public static void MiddleShow(Context context, CharSequence text, int duration) {
        Show(context, text, duration, Gravity.CENTER);
    }



    /**
     * @param context
     * @param text
     * 在顶部显示短Toast提示
     */
    public static void TopShort(Context context, CharSequence text) {
        Show(context, text, Toast.LENGTH_SHORT, Gravity.TOP);
    }

    /**
     * @param context
     * @param text
     * 在顶部显示长Toast提示
     */
    public static void TopLong(Context context, CharSequence text) {
        Show(context, text, Toast.LENGTH_LONG, Gravity.TOP);
    }

    /**
     * @param context
     * @param text
     * @param duration
     * 在顶部显示时长可调Toast提示
     */
    public static void TopShow(Context context, CharSequence text, int duration) {
        Show(context, text, duration, Gravity.TOP);
    }


    /**
     * @param context
     * @param text
     * @param duration
     * @param gravity
     * 根据传入的gravity显示Toast提示
     */
    private static void Show(Context context, CharSequence text, int duration, int gravity) {
        // Null or empty text shows nothing.
        if( TextUtils.isEmpty(text) )
            return ;
        // Any exception from building or showing the toast is swallowed, so callers never see a
        // failure.
        try{
            Toast toast = Toast.makeText(context, text, duration);
            // Bottom keeps the system's default placement and offset.
            if( gravity != Gravity.BOTTOM ) {
                if( gravity == Gravity.TOP ) {
                    // Top is pushed 100dp down from the edge. Other gravities get no offset.
                    toast.setGravity(gravity, 0,  DensityUtil.dip2px(context, 100));
                }else {
                    toast.setGravity(gravity, 0, 0);
                }
            }
            toast.show();
        }catch (Exception e){

        }

    }

    /**
     * @param context
     * @param text
     * @param duration
     * @param gravity
     * @param x_offset
     * @param y_offset
     * 指定显示位置的Toast提示
     */
    public static void ShowWithGravity(Context context, CharSequence text, int duration, int gravity, int x_offset, int y_offset) {
        // Unlike Show, exceptions here are not caught and reach the caller.
        if( TextUtils.isEmpty(text) )
            return ;
        Toast toast = Toast.makeText(context, text, duration);
        // Offsets are given in dp and converted to pixels for the current screen density.
        toast.setGravity(gravity, DensityUtil.dip2px(context, x_offset),  DensityUtil.dip2px(context, y_offset));
        toast.show();
    }
}
