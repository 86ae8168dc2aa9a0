/*
 * Checks that every activity declared in the app's manifest gets through onCreate with a layout
 * set. It reads the activity list from the package manager and builds each class with the extras
 * from intent. Only create is run, and a thrown error or an empty content frame is recorded. The
 * failures are collected rather than stopping at the first one, so one run reports every broken
 * screen. The total count is also checked.
 */
package cn.telnono.QR.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.telnono.QR.TestEnv;
import cn.telnono.QR.sdk.bean.QRLoginMsgBean;
import cn.telnono.QR.ui.personacenter.CompanySelectActivity;

/** Every Activity of the manifest inflates its layout and binds its views in onCreate. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** The extras the app starts each screen with (ui-layer notes §1). */
    private static Intent intent(Application app, Class<?> screen) {
        // Screens not listed below get a bare intent with no extras.
        Intent intent = new Intent(app, screen);
        if (screen == RoleSelectActivity.class) {
            // The role screen reads a serializable list of platforms under userBeanList, each with
            // its users. One platform holding one user is enough.
            QRLoginMsgBean platform = new QRLoginMsgBean();
            platform.PlatformName = "Demo platform";
            QRLoginMsgBean.PlatformUserBean user = new QRLoginMsgBean.PlatformUserBean();
            user.userName = "alice";
            user.userType = "0";
            platform.platformUserBeanArrayList.add(user);
            ArrayList<QRLoginMsgBean> list = new ArrayList<>();
            list.add(platform);
            Bundle bundle = new Bundle();
            bundle.putSerializable("userBeanList", list);
            intent.putExtras(bundle);
        } else if (screen == CompanySelectActivity.class) {
            intent.putExtra("sealType", "").putExtra("imgBase64", "");
        } else if (screen == VerifyCodeActivity.class) {
            intent.putExtra("uuid", "u-1").putExtra("realName", "alice").putExtra("phone", "13800000001")
                    .putExtra("ID", "alice");
        } else if (screen == ApplyCertActivity.class) {
            intent.putExtra("pin", "111111");
        }
        return intent;
    }

    @Test
    public void everyActivityInflatesAndBindsItsLayout() throws Exception {
        // Sets up the SDK environment before any screen's onCreate runs.
        TestEnv.initBehindLicence();
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // asSubclass sits outside the try, so a manifest entry that is not an Activity fails
            // the whole test instead of being listed.
            Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
            try {
                // Only create runs: start and resume do not, so the check covers layout inflation
                // and view binding in onCreate.
                Activity activity = Robolectric.buildActivity(screen, intent(app, screen)).create().get();
                // An empty content frame means onCreate never set a layout.
                if (((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 0) {
                    failures.add(info.name + ": no layout set");
                }
            } catch (Throwable t) {
                failures.add(info.name + ": " + t);
            }
        }
        // Fails if the manifest gains or loses an activity, so the count must be changed along
        // with it.
        assertEquals(32, activities.length);
        assertEquals(new ArrayList<String>(), failures);
    }
}
