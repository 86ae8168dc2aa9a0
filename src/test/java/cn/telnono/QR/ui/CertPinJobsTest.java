package cn.telnono.QR.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.bouncycastle.cert.X509CertificateHolder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.TestEnv;
import cn.telnono.QR.sdk.bean.QRCertBean;
import cn.telnono.QR.sdk.bean.QRLoginMsgBean;
import cn.telnono.QR.sdk.main.QRErrorCode;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.sdk.util.CertStorageUtils;
import cn.telnono.QR.sdk.util.UserDefaults;
import cn.telnono.QR.ui.personacenter.DownCerActivity;
import cn.telnono.QR.ui.personacenter.PersonalCenterActivity;
import cn.telnono.QR.ui.personacenter.ResetPINActivity;
import cn.telnono.QR.utils.LockPatternUtil;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.view.LockPatternView;
import qrserver.QrServer;

/** Certificate and PIN jobs (issue 11), behind the licence check, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CertPinJobsTest {

    private static final String PHONE = "13800000001";
    /** Gestures as cell indexes (row * 3 + column), each step to a neighbouring cell. */
    private static final int[] GESTURE = {0, 1, 2, 5};
    private static final int[] NEW_GESTURE = {0, 3, 6, 7};

    private QrServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.initBehindLicence();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void downloadCertificateFromPersonalCenter() throws Exception {
        logIn(true);
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        center.findViewById(R.id.item_down_cert).performClick();
        DownCerActivity down = next(center, DownCerActivity.class);
        type(down, R.id.down_cert_pin_et, "123456");
        type(down, R.id.down_cert_agin_pin_et, "123456");
        down.findViewById(R.id.down_cert_finish_btn).performClick();
        TestEnv.await(down::isFinishing);

        assertTrue(SFQRCodeSignSDK.checkUserHasCert(SFQRCodeSignSDK.getCurrentUserID()));
        assertNull(sign("123456"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_hand_sign).performClick();
        assertEquals(HandSignActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ll_scan).performClick();
        assertEquals(CustomScanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screensRefuseMismatchedPinsAndAnotherPhone() throws Exception {
        DownCerActivity down = Robolectric.buildActivity(DownCerActivity.class).setup().get();
        type(down, R.id.down_cert_pin_et, "123456");
        type(down, R.id.down_cert_agin_pin_et, "654321");
        down.findViewById(R.id.down_cert_finish_btn).performClick();
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
        type(down, R.id.down_cert_pin_et, "12345");
        type(down, R.id.down_cert_agin_pin_et, "12345");
        down.findViewById(R.id.down_cert_finish_btn).performClick();
        assertEquals("PIN码为6位", ShadowToast.getTextOfLatestToast());

        MySPUtils.saveString(app, MySPConfig.CURRENT_USER_PHONE_NUMBER, PHONE);
        ResetPINActivity reset = Robolectric.buildActivity(ResetPINActivity.class).setup().get();
        type(reset, R.id.reset_phone_et, "13800000002");
        reset.findViewById(R.id.reset_countDown_btn).performClick();
        assertEquals("输入手机号与登录手机号不一致", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(reset, R.id.reset_pin_et, "654321");
        type(reset, R.id.reset_agin_pin_et, "654321");
        type(reset, R.id.reset_sm_et, "123456");
        reset.findViewById(R.id.reset_pin_finish_btn).performClick();
        assertEquals("输入手机号与登录手机号不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showCertificateWithUpdateEntryOnlyNearExpiry() throws Exception {
        logIn(true);
        bindAndEnrol("123456");
        QRCertBean cert = CertStorageUtils.getSignCertBean();
        X509CertificateHolder x509 = new X509CertificateHolder(Base64.getDecoder().decode(cert.base64Buffer));
        CertShowActivity show = Robolectric.buildActivity(CertShowActivity.class).setup().get();
        assertEquals("A*******n", text(show, R.id.tv_cert_name));
        assertEquals(x509.getSerialNumber(), new BigInteger(text(show, R.id.tv_cert_number), 16));
        SimpleDateFormat shown = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        assertEquals(shown.format(x509.getNotBefore()) + "至\n" + shown.format(x509.getNotAfter()), text(show, R.id.tv_cert_data));
        assertEquals(View.GONE, show.findViewById(R.id.tv_update).getVisibility());

        expireInTenDays();
        show = Robolectric.buildActivity(CertShowActivity.class).setup().get();
        assertEquals(View.VISIBLE, show.findViewById(R.id.tv_update).getVisibility());
    }

    @Test
    public void updateCertificateFromPinDialog() throws Exception {
        logIn(true);
        bindAndEnrol("123456");
        String oldSerial = CertStorageUtils.getSignCertBean().serialNumber;
        expireInTenDays();
        CertShowActivity show = Robolectric.buildActivity(CertShowActivity.class).setup().get();
        show.findViewById(R.id.tv_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pin = dialog.findViewById(R.id.inputcode_editlinear);
        // the right PIN, then one digit taken back: what the field shows is what is sent
        pin.setText("123456");
        pin.getText().delete(5, 6);
        dialog.findViewById(R.id.inputcode_next).performClick();
        TestEnv.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("更新失败"));
        assertTrue(dialog.isShowing());
        assertEquals(oldSerial, CertStorageUtils.getSignCertBean().serialNumber);

        pin.setText("123456");
        dialog.findViewById(R.id.inputcode_next).performClick();
        TestEnv.await(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        String newSerial = CertStorageUtils.getSignCertBean().serialNumber;
        assertNotEquals(oldSerial, newSerial);
        assertEquals(newSerial, text(show, R.id.tv_cert_number));
        assertEquals(View.GONE, show.findViewById(R.id.tv_update).getVisibility());
        assertNull(sign("123456"));
    }

    @Test
    public void resetForgottenPinWithSmsCode() throws Exception {
        logIn(true);
        bindAndEnrol("123456");
        ResetPINActivity reset = Robolectric.buildActivity(ResetPINActivity.class).setup().get();
        type(reset, R.id.reset_phone_et, PHONE);
        reset.findViewById(R.id.reset_countDown_btn).performClick();
        TestEnv.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.reset_pin_et, "654321");
        type(reset, R.id.reset_agin_pin_et, "654321");
        type(reset, R.id.reset_sm_et, server.lastSmsCode(PHONE));
        reset.findViewById(R.id.reset_pin_finish_btn).performClick();
        TestEnv.await(reset::isFinishing);
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());

        assertNotNull(sign("123456"));
        assertNull(sign("654321"));
    }

    @Test
    public void changeGestureThenPinWithOriginPin() throws Exception {
        logIn(true);
        String gesture = hash(GESTURE);
        String newGesture = hash(NEW_GESTURE);
        // as SetGestureActivity and ApplyCertActivity leave them
        bindAndEnrol(gesture);
        MySPUtils.saveString(app, MySPConfig.GESTUREPASSWORD, gesture);
        ChangeGestureActivity change = Robolectric.buildActivity(ChangeGestureActivity.class).setup().get();
        draw(change.findViewById(R.id.lockPatternView_verify), GESTURE);
        draw(change.findViewById(R.id.lockPatternView), NEW_GESTURE);
        draw(change.findViewById(R.id.lockPatternView), NEW_GESTURE);
        TestEnv.await(() -> shadowOf(change).peekNextStartedActivity() != null);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(sign(gesture));
        assertNull(sign(newGesture));

        assertEquals(QRErrorCode.MKeyChangeUserSafePinFailure, call(done ->
                SFQRCodeSignSDK.changeUserPinWithOriginPin(gesture, "246810", done::accept)).getErrCode().intValue());
        assertNull(call(done -> SFQRCodeSignSDK.changeUserPinWithOriginPin(newGesture, "246810", done::accept)));
        assertNotNull(sign(newGesture));
        assertNull(sign("246810"));
    }

    @Test
    public void applyForCertificateAfterSettingGesture() throws Exception {
        logIn(false);
        AtomicReference<String> uuid = new AtomicReference<>();
        SFQRCodeSignSDK.sendMsgActiveCode("alice", "alice", (phone, id, message, e) -> uuid.set(id));
        TestEnv.await(() -> uuid.get() != null);
        Intent intent = new Intent(app, VerifyCodeActivity.class).putExtra("uuid", uuid.get())
                .putExtra("realName", "alice").putExtra("phone", PHONE).putExtra("ID", "alice");
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, intent).setup().get();
        type(verify, R.id.et_sm, server.lastSmsCode(PHONE));
        verify.findViewById(R.id.tv_next).performClick();
        TestEnv.await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        SetGestureActivity set = next(verify, SetGestureActivity.class);
        draw(set.findViewById(R.id.lockPatternView), GESTURE);
        draw(set.findViewById(R.id.lockPatternView), GESTURE);
        ApplyCertActivity apply = next(set, ApplyCertActivity.class);
        TestEnv.await(() -> shadowOf(apply).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SFQRCodeSignSDK.checkUserHasCert(SFQRCodeSignSDK.getCurrentUserID()));
        assertNull(sign(hash(GESTURE)));

        ActivationCertActivity activation = Robolectric.buildActivity(ActivationCertActivity.class).setup().get();
        activation.findViewById(R.id.tv_act_cert).performClick();
        assertEquals(RealNameActivity.class.getName(), shadowOf(activation).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /**
     * SMS login of PHONE; with select, alice is then activated and selected, and her details are stored, as
     * RoleSelectActivity does it.
     */
    private void logIn(boolean select) throws Exception {
        AtomicReference<String> uuid = new AtomicReference<>();
        SFQRCodeSignSDK.getLoginMsgCode(PHONE, (id, e) -> uuid.set(id));
        TestEnv.await(() -> uuid.get() != null);
        AtomicReference<ArrayList<QRLoginMsgBean>> platforms = new AtomicReference<>();
        SFQRCodeSignSDK.doLogin("false", server.lastSmsCode(PHONE), uuid.get(), (list, e) -> platforms.set(list));
        TestEnv.await(() -> platforms.get() != null);
        if (!select) {
            return;
        }
        QRLoginMsgBean platform = platforms.get().get(0);
        QRLoginMsgBean.PlatformUserBean user = platform.platformUserBeanArrayList.get(1);
        assertEquals("alice", user.userName);
        AtomicReference<String[]> code = new AtomicReference<>();
        SFQRCodeSignSDK.sendMsgActiveCode(user.userName, user.userName, (phone, id, message, e) -> code.set(new String[] {id, message}));
        TestEnv.await(() -> code.get() != null);
        AtomicReference<String> identify = new AtomicReference<>();
        SFQRCodeSignSDK.messageActive(code.get()[0], user.userName, code.get()[1], (id, e) -> identify.set(id));
        TestEnv.await(() -> identify.get() != null);
        assertNull(call(done -> SFQRCodeSignSDK.setUser(identify.get(), done::accept)));
        MySPUtils.saveString(app, MySPConfig.CURRENTUSERNAME, user.name);
        MySPUtils.saveString(app, MySPConfig.CURRENT_USER_PLATFORM_TYPE, user.userType);
        MySPUtils.saveString(app, MySPConfig.CURRENT_USER_PHONE_NUMBER, user.phone);
        MySPUtils.saveString(app, MySPConfig.CURRENT_USER_PLATFORM_NAME, platform.PlatformName);
        MySPUtils.saveString(app, MySPConfig.CURRENT_ENTERPRISE_NAME, user.enterpriseName);
        MySPUtils.saveString(app, MySPConfig.HASTYPE, user.type);
    }

    /** The two SDK calls DownCerActivity makes. */
    private static void bindAndEnrol(String pin) throws Exception {
        assertNull(call(done -> SFQRCodeSignSDK.initSetAdminPassword(MySPConfig.ADMIN_PIN, pin, done::accept)));
        assertNull(call(done -> SFQRCodeSignSDK.enrollCertWithPin(pin, "SM2", 256, (list, e) -> done.accept(e))));
    }

    /** Signs a new type-2 QR business of alice with pin; null when it worked. */
    private CertApiException sign(String pin) throws Exception {
        String qr = server.newBusiness(2, "alice", Base64.getEncoder().encodeToString("contract".getBytes("UTF-8")), null);
        return call(done -> SFQRCodeSignSDK.signQRCode(qr, pin, (result, e) -> done.accept(e)));
    }

    /** The exception an SDK call hands its callback, once it has. */
    private static CertApiException call(Consumer<Consumer<CertApiException>> sdkCall) throws Exception {
        AtomicReference<CertApiException[]> result = new AtomicReference<>();
        sdkCall.accept(e -> result.set(new CertApiException[] {e}));
        TestEnv.await(() -> result.get() != null);
        return result.get()[0];
    }

    /** Stores the installed certificate's end as ten days from now, as if it were 355 days old. */
    private static void expireInTenDays() {
        QRCertBean cert = CertStorageUtils.getSignCertBean();
        cert.finalDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + 10L * 24 * 3600 * 1000);
        UserDefaults.saveSignCertInfo(new Gson().toJson(cert));
    }

    private static String hash(int[] cells) {
        List<LockPatternView.Cell> pattern = new ArrayList<>();
        for (int cell : cells) {
            pattern.add(new LockPatternView.Cell(cell / 3, cell % 3));
        }
        return LockPatternUtil.patternToHash(pattern);
    }

    /** Draws the cells on a pattern view with one stroke. */
    private static void draw(View view, int[] cells) {
        if (view.getWidth() == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
            view.measure(spec, spec);
            view.layout(0, 0, 600, 600);
        }
        float side = Math.min(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(),
                view.getHeight() - view.getPaddingTop() - view.getPaddingBottom());
        float left = view.getPaddingLeft() + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - side) / 2;
        float top = view.getPaddingTop() + (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom() - side) / 2;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = left + side / 3 * (cell % 3 + 0.5f);
            float y = top + side / 3 * (cell / 3 + 0.5f);
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
