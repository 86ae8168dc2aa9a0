package cn.telnono.QR.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Keeps the live activities in a stack. BaseActivity adds each screen in onCreate and removes it
 * in onDestroy.
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Drops the activity from the stack. BaseActivity calls it from onDestroy, where the activity
     * is already going away (or being recreated), so it is not finished again here.
     */
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every activity in the stack. The process keeps running, so a caller may start a
     * new screen right after.
     */
    public void AppExit(Context context) {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }
}
