package cn.telnono.QR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.sdk.bean.BaseBean;
import cn.telnono.QR.sdk.bean.QRLoginMsgBean;
import cn.telnono.QR.sdk.bean.QRMKeyServerInfoBean;
import cn.telnono.QR.sdk.http.QRNetworkClient;
import cn.telnono.QR.sdk.http.callBack.QRHttpCallback;
import cn.telnono.QR.sdk.main.QRErrorCode;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.sdk.util.BaseModel;
import cn.telnono.QR.sdk.util.SFQRCConfig;
import cn.telnono.QR.sdk.util.SFQRSPUtils;
import cn.telnono.QR.sdk.util.UserDefaults;
import cn.telnono.QR.utils.LockPatternUtil;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.view.LockPatternView;
import com.zenlara.client.SFTCA;
import com.zenlara.utils.CryptoUtil;
import keystore.AndroidKeyStoreProvider;
import qrserver.QrServer;

/**
 * Tests begin behind the licence check: sdkInit is run and refused, then this sets what sdkInit
 * sets after a passed check (the QR server URL, the key server from ccsInit, the init status).
 * The stand-in server runs in the test's JVM on a free port.
 */
public final class TestEnv {

    private static QrServer server;

    private TestEnv() {
    }

    public static synchronized QrServer server() throws Exception {
        if (server == null) {
            server = QrServer.start(0);
        }
        return server;
    }

    /** Runs sdkInit (refused by the licence check), then sets up the SDK behind it. */
    public static QrServer initBehindLicence() throws Exception {
        QrServer qrServer = server();
        // each test has a new app, database and preferences, but these statics outlive it
        CryptoUtil.refresh();
        for (Class<?> prefs : new Class<?>[] {MySPUtils.class, SFQRSPUtils.class}) {
            Field sp = prefs.getDeclaredField("sp");
            sp.setAccessible(true);
            sp.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        final AtomicReference<CertApiException> refusal = new AtomicReference<>();
        SFQRCodeSignSDK.sdkInit(app, "test-licence", qrServer.baseUrl(), null, refusal::set);
        assertEquals(QRErrorCode.InitVerifyLicenseFailure, refusal.get().getErrCode().intValue());

        // saved before QRURL is first loaded, which fixes every endpoint from it
        UserDefaults.saveQRserverUrl(qrServer.baseUrl());
        String ccs = reply(QRNetworkClient::doGetCooperationServerInfo);
        BaseBean<QRMKeyServerInfoBean> bean = new BaseModel().toBean(ccs, QRMKeyServerInfoBean.class);
        assertEquals(0, SFTCA.cooperateConfig(bean.data.ccsServerUrl, bean.data.ccsServerCert));
        SFQRCConfig.sdkInitStatus = true;
        return qrServer;
    }

    /**
     * Plays a phone with a fingerprint sensor, one enrolled print, a secure lock screen and
     * USE_FINGERPRINT granted, whose platform has registered its key store; the finger is the
     * returned shadow's authenticationSucceeds or authenticationFails.
     */
    public static ShadowFingerprintManager fingerprintPhone() {
        // one provider of that name, made in this test's sandbox
        Security.removeProvider(AndroidKeyStoreProvider.NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
        Application app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        return fingerprints;
    }

    /** The status line of FingerPrint's dialog on the activity. */
    public static String fingerprintStatus(Activity activity) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("myFragment");
        return ((TextView) ((ViewGroup) dialog.getView()).getChildAt(0)).getText().toString();
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive from other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A callback's outcome: the value and the error, once it has come. */
    public static final class Box<T> {
        private volatile boolean done;
        public T value;
        public CertApiException error;

        public void set(T v, CertApiException e) {
            value = v;
            error = e;
            done = true;
        }

        public void error(CertApiException e) {
            set(null, e);
        }

        public Box<T> await() throws Exception {
            TestEnv.await(() -> done);
            return this;
        }

        public int code() {
            assertNotNull("expected an error", error);
            return error.getErrCode();
        }
    }

    /** Starts an SDK call with a box for its callback and waits for the callback. */
    public static <T> Box<T> call(Consumer<Box<T>> sdkCall) throws Exception {
        Box<T> box = new Box<>();
        sdkCall.accept(box);
        return box.await();
    }

    /** As call, failing on an error; the callback's value. */
    public static <T> T ok(Consumer<Box<T>> sdkCall) throws Exception {
        Box<T> box = call(sdkCall);
        if (box.error != null) {
            throw new AssertionError("error 0x" + Integer.toHexString(box.error.getErrCode()));
        }
        return box.value;
    }

    /** The reply to a QRNetworkClient request, once it has come; fails when the request does. */
    public static String reply(Consumer<QRHttpCallback<String>> request) throws Exception {
        final AtomicReference<Object> reply = new AtomicReference<>();
        request.accept(new QRHttpCallback<String>() {
            @Override
            public void onSucceed(String json) {
                reply.set(json);
            }

            @Override
            public void onFailed(Throwable t) {
                reply.set(t);
            }
        });
        await(() -> reply.get() != null);
        if (reply.get() instanceof Throwable) {
            throw new AssertionError((Throwable) reply.get());
        }
        return (String) reply.get();
    }

    /** SMS login through the SDK, as RealNameActivity does it: the platforms with the phone's accounts. */
    public static ArrayList<QRLoginMsgBean> smsLogin(String phone) throws Exception {
        String uuid = ok(b -> SFQRCodeSignSDK.getLoginMsgCode(phone, b::set));
        String code = server().lastSmsCode(phone);
        return ok(b -> SFQRCodeSignSDK.doLogin("false", code, uuid, b::set));
    }

    /** Activates the account by SMS and makes it the current user, with the SDK calls RoleSelectActivity makes. */
    public static void activate(String userName) throws Exception {
        String[] code = ok(b -> SFQRCodeSignSDK.sendMsgActiveCode(userName, userName,
                (phone, id, message, e) -> b.set(new String[] {id, message}, e)));
        String user = ok(b -> SFQRCodeSignSDK.messageActive(code[0], userName, code[1], b::set));
        ok(b -> SFQRCodeSignSDK.setUser(user, b::error));
    }

    /** SMS login of phone, then its account userName activated, made current and stored as RoleSelectActivity does. */
    public static void signIn(String phone, String userName) throws Exception {
        for (QRLoginMsgBean platform : smsLogin(phone)) {
            for (QRLoginMsgBean.PlatformUserBean user : platform.platformUserBeanArrayList) {
                if (user.userName.equals(userName)) {
                    activate(userName);
                    Application app = RuntimeEnvironment.getApplication();
                    MySPUtils.saveString(app, MySPConfig.CURRENTUSERNAME, user.name);
                    MySPUtils.saveString(app, MySPConfig.CURRENT_USER_PLATFORM_TYPE, user.userType);
                    MySPUtils.saveString(app, MySPConfig.CURRENT_USER_PHONE_NUMBER, user.phone);
                    MySPUtils.saveString(app, MySPConfig.CURRENT_USER_PLATFORM_NAME, platform.PlatformName);
                    MySPUtils.saveString(app, MySPConfig.CURRENT_ENTERPRISE_NAME, user.enterpriseName);
                    MySPUtils.saveString(app, MySPConfig.HASTYPE, user.type);
                    return;
                }
            }
        }
        throw new AssertionError("no account " + userName);
    }

    /** The two SDK calls DownCerActivity makes: the key bound under pin, then a certificate enrolled. */
    public static void enrol(String pin) throws Exception {
        ok(b -> SFQRCodeSignSDK.initSetAdminPassword(MySPConfig.ADMIN_PIN, pin, b::error));
        ok(b -> SFQRCodeSignSDK.enrollCertWithPin(pin, "SM2", 256, b::set));
    }

    /** The hash LockPatternUtil keeps of the cells (row * 3 + column). */
    public static String hash(int... cells) {
        List<LockPatternView.Cell> pattern = new ArrayList<>();
        for (int cell : cells) {
            pattern.add(new LockPatternView.Cell(cell / 3, cell % 3));
        }
        return LockPatternUtil.patternToHash(pattern);
    }

    /** Draws the cells (row * 3 + column) on a pattern view with one stroke. */
    public static void draw(View view, int... cells) {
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

    /** Waits for the next activity started from the given one, checks that it is to, and gives its intent. */
    public static Intent started(Activity from, Class<?> to) throws Exception {
        final AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> next.updateAndGet(i -> i != null ? i : shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(to.getName(), next.get().getComponent().getClassName());
        return next.get();
    }

    /** The activity started from the given one, checked to be of type and set up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Waits until the latest dialog (the spinner) is closed. */
    public static void settle() throws Exception {
        final Dialog spinner = ShadowDialog.getLatestDialog();
        await(() -> !spinner.isShowing());
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
