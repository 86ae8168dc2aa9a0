package cn.telnono.QR.adapter;

import android.os.SystemClock;

/**
 * Guards against double taps.
 */
public class Check {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * @return true when the click may go through, false for a repeat within one second of the
     * last accepted click
     */
    public static boolean isClickAllowed() {
        long curClickTime = SystemClock.elapsedRealtime();
        if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = curClickTime;
        return true;
    }
}
