/*
 * Stand-in for kr.co.namee.permissiongen.PermissionGen of the PermissionGen library, which Maven
 * Central does not serve: asks for runtime permissions and calls the activity's method annotated
 * @PermissionSuccess or @PermissionFail for the request code, by reflection.
 */
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {

    private final Activity mActivity;
    private int mRequestCode;
    private String[] mPermissions;

    private PermissionGen(Activity activity) {
        mActivity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    /**
     * Calls the success method at once when everything is granted already (or below Android 6.0);
     * otherwise asks for the missing permissions. The activity must hand the answer to
     * onRequestPermissionsResult.
     */
    public void request() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            invokeAnnotatedMethod(mActivity, mRequestCode, PermissionSuccess.class);
            return;
        }
        List<String> denied = new ArrayList<String>();
        for (String permission : mPermissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            invokeAnnotatedMethod(mActivity, mRequestCode, PermissionSuccess.class);
        } else {
            mActivity.requestPermissions(denied.toArray(new String[0]), mRequestCode);
        }
    }

    /**
     * Calls the @PermissionSuccess method for the request code when every permission was granted,
     * else the @PermissionFail one. An empty answer (request interrupted) counts as denied. No
     * method for the code: nothing happens.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        boolean denied = grantResults.length == 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                denied = true;
            }
        }
        invokeAnnotatedMethod(activity, requestCode, denied ? PermissionFail.class : PermissionSuccess.class);
    }

    private static void invokeAnnotatedMethod(Object target, int requestCode,
                                              Class<? extends Annotation> annotationType) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            Annotation annotation = method.getAnnotation(annotationType);
            if (annotation == null || requestCodeOf(annotation) != requestCode) {
                continue;
            }
            try {
                method.setAccessible(true);
                method.invoke(target);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
            return;
        }
    }

    private static int requestCodeOf(Annotation annotation) {
        if (annotation instanceof PermissionSuccess) {
            return ((PermissionSuccess) annotation).requestCode();
        }
        return ((PermissionFail) annotation).requestCode();
    }
}
