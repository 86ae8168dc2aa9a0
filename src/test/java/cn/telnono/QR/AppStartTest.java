/*
 * Resolves the launcher activity from a MAIN/LAUNCHER intent limited to the app's package, builds
 * it with Robolectric, and grants whatever permissions it asked for during setup. It then runs the
 * main looper, prints the visible texts and shown toasts, and checks the latest toast. The server
 * is started first, before the activity exists.
 */
package cn.telnono.QR;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import qrserver.QrServer;

/**
 * The start: launches the manifest's launcher activity as Android does, with the stand-in server
 * running, grants the permissions it asks for, and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        QrServer server = TestEnv.server();
        System.out.println("stand-in server at " + server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        System.out.println("launcher activity: " + launcher.activityInfo.name);
        // Setting the class name makes the intent explicit, so the activity built below receives
        // the component the package manager chose.
        launch.setClassName(app, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

        // Null when setup requested no permissions; the grant step is then skipped.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("asks for " + Arrays.toString(asked.requestedPermissions));
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // The result is delivered directly to the activity, with one PERMISSION_GRANTED entry
            // per requested permission.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        // The condition holds at once, so the loop body never runs and only the final idle does:
        // the main looper's pending tasks run once.
        TestEnv.await(() -> true);

        System.out.println("screen " + activity.getClass().getSimpleName() + " shows:");
        printTexts(activity.getWindow().getDecorView());
        for (Toast toast : shadowOf(app).getShownToasts()) {
            // The toast's text is read from the shadow's "text" field by reflection.
            System.out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        assertEquals("扫码签始化失败", ShadowToast.getTextOfLatestToast());
    }

    private static void printTexts(View view) {
        // Buttons and EditTexts are TextView subclasses, so their non-empty, shown texts print as
        // well.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        // Children are visited depth-first in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
