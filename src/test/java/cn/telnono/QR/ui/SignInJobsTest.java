package cn.telnono.QR.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.telnono.QR.TestEnv.draw;
import static cn.telnono.QR.TestEnv.next;
import static cn.telnono.QR.TestEnv.started;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import cn.telnono.QR.R;
import cn.telnono.QR.TestEnv;
import cn.telnono.QR.sdk.bean.QRLoginMsgBean;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.utils.SSErrorMsg;
import cn.telnono.QR.view.LockPatternView;
import cn.telnono.QR.view.UrAgreementTextView;
import qrserver.QrServer;

/** The sign-in jobs: SMS login, account choice, home, quick log-in, guide, log-in-again dialog. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    private static final String PHONE = "13800000001";
    private static final String NO_CERT = "您没有证书，请到'我的'界面下载证书";
    private QrServer server;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.initBehindLicence();
        // MySPUtils keeps its preferences in a static that outlives each test's application
        MySPUtils.clear(RuntimeEnvironment.getApplication());
    }

    @Test
    public void smsLoginOpensRoleSelect() throws Exception {
        RealNameActivity realName = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        realName.findViewById(R.id.tv_countDown).performClick();
        // The send-code button with an empty phone only toasts, with no server call.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) realName.findViewById(R.id.et_phone)).setText(PHONE);
        realName.findViewById(R.id.tv_countDown).performClick();
        TestEnv.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView countDown = realName.findViewById(R.id.tv_countDown);
        // After a send the button is disabled and counts down from 60 seconds.
        assertFalse(countDown.isEnabled());
        assertEquals("60s后重新获取", countDown.getText().toString());
        ((UrAgreementTextView) realName.findViewById(R.id.tv_agreement)).getChildAt(0).performClick();

        // The real code is read from the server so a certainly different code can be built. If the
        // server sent "000000", the wrong try is "111111"; otherwise it is "000000".
        String code = server.lastSmsCode(PHONE);
        login(realName, code.equals("000000") ? "111111" : "000000");
        TestEnv.await(() -> ("登录失败：" + SSErrorMsg.getErrorMsg(11000004)).equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must start no activity.
        assertNull(shadowOf(realName).getNextStartedActivity());

        login(realName, code);
        Intent roleSelect = started(realName, RoleSelectActivity.class);
        // The platforms travel as a serializable list in the server's order, so index 0 is the
        // demo platform.
        ArrayList<?> platforms = (ArrayList<?>) roleSelect.getSerializableExtra(RealNameActivity.USER_BEAN_LIST);
        assertEquals("Demo platform", ((QRLoginMsgBean) platforms.get(0)).PlatformName);
        assertEquals("Second platform", ((QRLoginMsgBean) platforms.get(1)).PlatformName);
    }

    @Test
    public void choosingAnAccountActivatesItOrSetsItThenOpensHome() throws Exception {
        RoleSelectActivity roleSelect = roleSelect(TestEnv.smsLogin(PHONE));
        // Row 0's company button, not yet active, activates "acme-alice" through the SDK and then
        // opens Home with the company name.
        tap(roleSelect, 0, R.id.company_btn);
        HomeActivity home = next(roleSelect, HomeActivity.class);
        assertEquals("Acme Trading Co", ((TextView) home.findViewById(R.id.tv_my_name)).getText().toString());
        assertTrue(SFQRCodeSignSDK.checkUserActiveStatus("acme-alice"));
        assertEquals("acme-alice", SFQRCodeSignSDK.getCurrentUserID());

        // active now: setUser and the user info fetched, then Home
        tap(roleSelect, 0, R.id.company_btn);
        started(roleSelect, HomeActivity.class);
    }

    @Test
    public void homeMasksTheNameRefusesWithoutCertificateAndSignsOut() throws Exception {
        HomeActivity home = home();
        TextView name = home.findViewById(R.id.tv_my_name);
        // "Alice Lin" has 9 characters; all but the first and last are masked, giving one letter,
        // 7 asterisks and one letter. The eye toggles between full and masked.
        assertEquals("A*******n", name.getText().toString());
        home.findViewById(R.id.iv_eye_sign).performClick();
        assertEquals("Alice Lin", name.getText().toString());
        home.findViewById(R.id.iv_eye_sign).performClick();
        assertEquals("A*******n", name.getText().toString());

        for (int item : new int[]{R.id.ll_hand_sign, R.id.ll_scan}) {
            // The toast is reset so each item's toast is checked on its own, not left over from
            // the previous item.
            ShadowToast.reset();
            home.findViewById(item).performClick();
            assertEquals(NO_CERT, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        // Signing out opens the login screen and finishes Home.
        assertEquals(LoginActivity.class.getName(), signOut(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void quickLogInWithTheGestureSet() throws Exception {
        HomeActivity home = home();
        SetGestureActivity setGesture = Robolectric.buildActivity(SetGestureActivity.class).setup().get();
        LockPatternView pad = setGesture.findViewById(R.id.lockPatternView);
        // The same four-point pattern is drawn twice, once to set and once to confirm, and then
        // certificate application opens.
        draw(pad, 0, 3, 6, 7);
        draw(pad, 0, 3, 6, 7);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        started(setGesture, ApplyCertActivity.class);

        LoginActivity login = open(signOut(home), LoginActivity.class);
        assertEquals("Alice Lin", ((TextView) login.findViewById(R.id.tv_username)).getText().toString());
        // With a gesture saved, the login screen shows the gesture option row.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_two).getVisibility());
        login.findViewById(R.id.tv_gesture_two).performClick();
        VerifyGestureActivity verify = next(login, VerifyGestureActivity.class);
        pad = verify.findViewById(R.id.lockPatternView);
        // A different pattern shows the failure message and starts nothing; the saved one then
        // opens Home.
        draw(pad, 0, 1, 2, 5);
        assertEquals(verify.getString(R.string.verify_gesture_fail), ((TextView) verify.findViewById(R.id.messageTv)).getText().toString());
        assertNull(shadowOf(verify).getNextStartedActivity());
        draw(pad, 0, 3, 6, 7);
        started(verify, HomeActivity.class);
    }

    @Test
    public void fingerprintLogInNeedsABoundFingerprintThenOpensHome() throws Exception {
        ShadowFingerprintManager fingerprints = TestEnv.fingerprintPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_one).getVisibility());
        login.findViewById(R.id.tv_finger_login).performClick();
        // Without the bound-fingerprint flag the button only toasts.
        assertEquals("该设备没有打开指纹保护", ShadowToast.getTextOfLatestToast());

        MySPUtils.saveBoolean(login, MySPConfig.ISBINDFINGERPRINT, true);
        login.findViewById(R.id.tv_finger_login).performClick();
        // The main looper is drained so the fingerprint prompt is posted before its status is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请验证指纹", TestEnv.fingerprintStatus(login));
        // The shadow fires the success callback, which toasts and opens Home.
        fingerprints.authenticationSucceeds();
        assertEquals("指纹验证成功", ShadowToast.getTextOfLatestToast());
        started(login, HomeActivity.class);
    }

    @Test
    public void guideOpensTheLoginScreenAfterItsPause() throws Exception {
        long start = SystemClock.uptimeMillis();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        started(guide, RealNameActivity.class);
        // Elapsed uptime of at least 3000 ms proves the guide waited before starting the next
        // screen.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        TestEnv.await(guide::isFinishing);
    }

    @Test
    public void otherDeviceLoginShowsTheLogInAgainDialog() throws Exception {
        home();
        // the account moves to another phone: the new phone scans the type-4 code, this one agrees
        String qr = server.newBusiness(4, "alice", null, null);
        String[] parts = qr.split("/");
        // The third-from-last segment of the type-4 code is Base64 JSON carrying the uuid and
        // random that the server needs.
        JSONObject d = new JSONObject(new String(Base64.getDecoder().decode(parts[parts.length - 3]), "UTF-8"));
        String uuid = d.getString("uuid");
        // This posts as the new phone would, so the server records the replacement before this
        // phone agrees to it.
        post("v2/app/user/activation/replacePhone", new JSONObject().put("uuid", uuid).put("random", d.getString("random")));
        assertNull(TestEnv.call(b -> SFQRCodeSignSDK.authorizeSwitchDeviceStatus("1", uuid, b::error)).error);

        RoleSelectActivity roleSelect = roleSelect(TestEnv.smsLogin(PHONE));
        tap(roleSelect, 0, R.id.personage_btn);
        // Choosing the personal account now finds the device switched, and the log-in-again dialog
        // appears asynchronously.
        TestEnv.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_agin_login) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agin_login).performClick();
        started(roleSelect, RealNameActivity.class);
    }

    private void login(RealNameActivity realName, String code) throws Exception {
        ((EditText) realName.findViewById(R.id.et_sm)).setText(code);
        realName.findViewById(R.id.tv_login).performClick();
        // The login tap opens a confirm dialog whose yes button actually submits.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
    }

    private static RoleSelectActivity roleSelect(ArrayList<QRLoginMsgBean> platforms) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleSelectActivity.class);
        // The role screen is built straight from the list that smsLogin returns, skipping the
        // real-name screen.
        intent.putExtra(RealNameActivity.USER_BEAN_LIST, platforms);
        return open(intent, RoleSelectActivity.class);
    }

    /** Alice's personal account chosen (activated by SMS) on the role screen, then Home. */
    private HomeActivity home() throws Exception {
        RoleSelectActivity roleSelect = roleSelect(TestEnv.smsLogin(PHONE));
        tap(roleSelect, 0, R.id.personage_btn);
        return next(roleSelect, HomeActivity.class);
    }

    /**
     * Static on purpose: it only grows across tests, in step with the guard's last-tap time that
     * also survives them.
     */
    private static long clock;

    /** A row button tap; the clock moves on so the double-tap guard (whose last tap outlives each test) lets it through. */
    private static void tap(RoleSelectActivity roleSelect, int row, int button) {
        // Each tap is set at least 2000 ms past the later of the last tap and the wall clock. With
        // now = T and clock below it, taps land at T+2000, then T+4000.
        clock = Math.max(clock, System.currentTimeMillis()) + 2000;
        SystemClock.setCurrentTimeMillis(clock);
        ListView list = roleSelect.findViewById(R.id.platform_list);
        // A row view is asked from the adapter for the given position, and the button on it is
        // clicked.
        list.getAdapter().getView(row, null, list).findViewById(button).performClick();
    }

    private static Intent signOut(HomeActivity home) {
        home.findViewById(R.id.tv_sign_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_out).performClick();
        // The confirm dialog's own sign-out button completes the action, and the started intent is
        // returned for the caller to open or inspect.
        return shadowOf(home).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void post(String path, JSONObject body) throws Exception {
        // Writing to the connection's output after setDoOutput(true) sends a POST of the JSON
        // body; any status but 200 fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
