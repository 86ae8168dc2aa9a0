/*
 * Exercises the remaining screens under Robolectric with native graphics, so bitmaps hold real
 * pixels that can be read back. The static helpers sign in, enrol, open screens fully set up,
 * click and then run the main looper, and draw strokes as touch events. The tests cover the hand
 * signature pad and upload, personal and enterprise seals, About and forced update, shared
 * widgets, the personal center, a phone change between two devices, settings for gesture and
 * fingerprint, the test bench and single screens. The SDK's UserDefaults and the app's MySPUtils
 * preferences persist within a test, and device swaps the SDK values to play either phone.
 */
package cn.telnono.QR.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static cn.telnono.QR.TestEnv.settle;
import static cn.telnono.QR.TestEnv.started;
import static cn.telnono.QR.TestEnv.text;
import static cn.telnono.QR.TestEnv.type;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import cn.telnono.QR.BuildConfig;
import cn.telnono.QR.R;
import cn.telnono.QR.TestEnv;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.sdk.qrcode.SealDataModel;
import cn.telnono.QR.sdk.util.UserDefaults;
import cn.telnono.QR.ui.personacenter.*;
import cn.telnono.QR.utils.*;
import cn.telnono.QR.view.BaseDialog;
import cn.telnono.QR.view.CountdownButton;
import cn.telnono.QR.view.LinePathView;
import qrserver.QrServer;

/** Hand signature, seals, About and update, personal center, phone change, settings and the single screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreJobsTest {

    static final String PIN = "123456";

    /** Signs in and activates as RealName and RoleSelect do; with a pin, enrols as DownCer does. */
    static QrServer signIn(String phone, String userName, String pin) throws Exception {
        // Starts the environment first, because signing in needs the server it returns.
        QrServer server = TestEnv.initBehindLicence();
        TestEnv.signIn(phone, userName);
        if (pin != null) {
            enrol(pin);
        }
        return server;
    }

    static void enrol(String pin) throws Exception {
        TestEnv.enrol(pin);
        // Besides the SDK enrolment, this also sets the app preference HASTYPE to "0".
        save(MySPConfig.HASTYPE, "0");
    }

    static void save(String key, String value) {
        MySPUtils.saveString(RuntimeEnvironment.getApplication(), key, value);
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup takes the screen through create, start and resume.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Running the main looper lets posted work happen (toasts, dialogs, started screens)
        // before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static ArrayList<SealDataModel> seals() throws Exception {
        return TestEnv.ok(b -> SFQRCodeSignSDK.getSignSealList(b::set));
    }

    static void stroke(View view, float... xy) {
        // All events share one down time, and each takes t + i as its event time. The first pair
        // is DOWN, the last pair UP, and any between are MOVE. For (20,20,60,40,100,60) that gives
        // DOWN(20,20), MOVE(60,40), UP(100,60).
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
    }

    static Bitmap bitmap(ImageView view) {
        // Assumes the image view holds a BitmapDrawable. Any other drawable makes the cast throw.
        return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void handSignature() throws Exception {
        QrServer server = signIn("13800000002", "bob", PIN);
        HandSignActivity a = open(HandSignActivity.class);
        // Lets the screen's background load of the stored signature finish.
        settle();
        LinePathView pad = a.findViewById(R.id.linePathView);
        click(a, R.id.tv_save);
        assertEquals("您没有签名~", ShadowToast.getTextOfLatestToast());

        click(a, R.id.btn_blue);
        stroke(pad, 20, 20, 60, 40, 100, 60);
        // (80,50) lies on the segment from (60,40) to (100,60), since y = 40 + (80 − 60) / 2 = 50.
        // So the pixel takes the blue pen colour chosen just before.
        assertEquals(0xFF00AAEE, pad.getBitMap().getPixel(80, 50));
        // Renders the view itself: an untouched corner comes out white.
        Bitmap shown = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(shown));
        assertEquals(Color.WHITE, shown.getPixel(5, 5));

        click(a, R.id.iv_clear);
        // Clearing resets the touched flag, so saving would again be refused.
        assertFalse(pad.getTouched());
        click(a, R.id.btn_black);
        stroke(pad, 20, 20, 60, 40, 100, 60);
        click(a, R.id.tv_save);
        TestEnv.await(() -> ShadowToast.showedToast("上传成功"));

        // A new screen shows the uploaded signature. The pixel on the stroke has a low red channel
        // (black ink), and the corner is near white.
        ImageView stored = open(HandSignActivity.class).findViewById(R.id.my_hand_sign_img);
        TestEnv.await(() -> stored.getVisibility() == View.VISIBLE);
        assertTrue(Color.red(bitmap(stored).getPixel(80, 50)) < 0x40);
        assertTrue(Color.red(bitmap(stored).getPixel(5, 5)) > 0xF0);

        // Leaving the screen before the upload's reply comes crashes nothing; the upload still lands.
        // The server answers under its own lock, so holding it keeps the reply back.
        ActivityController<HandSignActivity> left = Robolectric.buildActivity(HandSignActivity.class).setup();
        // Waits for the new screen's load to settle before drawing.
        settle();
        click(left.get(), R.id.iv_clear);
        stroke(left.get().findViewById(R.id.linePathView), 20, 20, 60, 40, 100, 60);
        ShadowToast.reset();
        // Holding the server's monitor keeps its reply back. The progress dialog is cancelled and
        // the screen destroyed while the upload is still waiting, and the toast is checked after
        // the lock is released.
        synchronized (server) {
            click(left.get(), R.id.tv_save);
            ShadowDialog.getLatestDialog().cancel();
            left.pause().stop().destroy();
        }
        TestEnv.await(() -> ShadowToast.showedToast("上传成功"));
    }

    @Test
    public void personalSeal() throws Exception {
        signIn("13800000002", "bob", PIN);
        // The controller is kept so the screen can be taken through restart and resume, which
        // reloads the seal list.
        ActivityController<MySealActivity> c = Robolectric.buildActivity(MySealActivity.class).setup();
        MySealActivity a = c.get();
        settle();
        assertEquals(View.GONE, visibility(a, R.id.my_seal_img));
        click(a, R.id.create_seal_btn);
        // started returns the intent MySeal sent, and the selection screen is built from it.
        PersonSealSelectActivity s = Robolectric.buildActivity(PersonSealSelectActivity.class,
                started(a, PersonSealSelectActivity.class)).setup().get();
        click(s, R.id.second_select_seal_bg);
        click(s, R.id.select_finish_btn);
        TestEnv.await(s::isFinishing);
        c.pause().stop().restart().resume();
        settle();
        assertEquals(View.VISIBLE, visibility(a, R.id.my_seal_img));
        assertNotNull(bitmap(a.findViewById(R.id.my_seal_img)));
        // The first seal in the server's list shows the type and name of the personal seal just
        // made.
        assertEquals("4 Bob Wu", seals().get(0).sealType + " " + seals().get(0).sealName);
    }

    @Test
    public void companySeals() throws Exception {
        // An enterprise account, which reaches CompanySeal from the personal center.
        signIn("13800000001", "acme-alice", PIN);
        PersonalCenterActivity center = open(PersonalCenterActivity.class);
        click(center, R.id.item_my_seal);
        ActivityController<CompanySealActivity> c = Robolectric.buildActivity(CompanySealActivity.class,
                started(center, CompanySealActivity.class)).setup();
        CompanySealActivity a = c.get();
        settle();
        assertEquals(View.GONE, visibility(a, R.id.my_seal_img));
        // Two rounds. First no enterprise seal exists, the intent's sealType is "" and the first
        // option is clickable. After it is made, sealType is "0" and that option can no longer be
        // picked.
        for (String made : new String[]{"", "0"}) {
            click(a, R.id.create_seal_btn);
            Intent next = started(a, CompanySelectActivity.class);
            assertEquals(made, next.getStringExtra("sealType"));
            CompanySelectActivity s = Robolectric.buildActivity(CompanySelectActivity.class, next).setup().get();
            // the enterprise seal, once made, cannot be chosen again
            assertEquals(made.isEmpty(), s.findViewById(R.id.fisrt_select_seal_bg).isClickable());
            click(s, R.id.select_finish_btn);
            TestEnv.await(s::isFinishing);
            c.pause().stop().restart().resume();
            settle();
        }
        assertEquals(View.VISIBLE, visibility(a, R.id.my_seal_img2_back));
        // With both seals made, the create button is hidden.
        assertEquals(View.GONE, visibility(a, R.id.create_seal_btn));

        CreateSealActivity create = open(CreateSealActivity.class);
        // The create screen is prefilled with the enterprise name. A typed name makes a third
        // seal.
        assertEquals("Acme Trading Co", text(create, R.id.seal_name_et));
        type(create, R.id.seal_name_et, "Acme Finance");
        click(create, R.id.create_seal_btn);
        TestEnv.await(create::isFinishing);
        ArrayList<SealDataModel> seals = seals();
        assertEquals("0 1 ", seals.get(0).sealType + " " + seals.get(1).sealType + " " + seals.get(2).sealType);
        assertEquals("Acme Trading Co Acme Finance", seals.get(1).sealName + " " + seals.get(2).sealName);
    }

    @Test
    public void aboutAndUpdate() throws Exception {
        QrServer server = TestEnv.initBehindLicence();
        // The extra path segment points where no update JSON is served, so the check finds no
        // version info.
        UserDefaults.saveQRserverUrl(server.baseUrl() + "none/"); // no update JSON to be had
        click(open(AboutScanSignActivity.class), R.id.update_version_btn);
        assertEquals("未获取到版本信息", ShadowToast.getTextOfLatestToast());
        UserDefaults.saveQRserverUrl(server.baseUrl());
        AboutScanSignActivity a = open(AboutScanSignActivity.class);
        assertEquals("1.2.6", text(a, R.id.scan_sign_version_tv)); // the manifest's versionName
        // The version info is fetched in the background into the private field updateContent.
        // Waiting until it is filled makes the click report "up to date" instead of "no info".
        TestEnv.await(() -> !"".equals(ReflectionHelpers.getField(a, "updateContent")));
        click(a, R.id.update_version_btn);
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
        click(a, R.id.protocol_content_btn);
        // Each protocol button opens a dialog whose WebView loads a bundled asset page.
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.protocol_content);
        assertEquals("file:///android_asset/dianzirenzheng.html", shadowOf(page).getLastLoadedUrl());
        click(a, R.id.protocol_yinsi);
        page = ShadowDialog.getLatestDialog().findViewById(R.id.protocol_content);
        assertEquals("file:///android_asset/yinsizhengce.html", shadowOf(page).getLastLoadedUrl());

        // Advertising a higher version code than the build makes the real-name screen show an
        // update dialog that cannot be cancelled. Confirming it downloads the APK into the cache
        // directory under a name that contains the version.
        server.setApkVersion(BuildConfig.VERSION_CODE + 1, "9.0");
        try {
            open(RealNameActivity.class);
            TestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
            Dialog forced = ShadowDialog.getLatestDialog();
            assertEquals("1、Version 9.0", ((TextView) forced.findViewById(R.id.tv_msg)).getText().toString());
            assertFalse(shadowOf(forced).isCancelable());
            forced.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
            File apk = new File(a.getCacheDir(), "app-9.0.apk");
            TestEnv.await(apk::exists);
        } finally {
            // Restores the advertised version so the server no longer offers this update.
            server.setApkVersion(BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME);
        }
    }

    /** Shared pieces: a highlight widened past the text's ends, a countdown stopped midway. */
    @Test
    public void highlightAndCountdown() {
        // The highlight is asked to extend one character past each end of a three-character text.
        // The span still comes out as 0..3, the text's own bounds.
        SpannableString tip = HighlightUtil.highlight(null, "业务端", "业务端", "#EA2D2D", 1, 1);
        Object red = tip.getSpans(0, 3, Object.class)[0];
        assertEquals("0 3", tip.getSpanStart(red) + " " + tip.getSpanEnd(red));

        CountdownButton button = new CountdownButton(RuntimeEnvironment.getApplication());
        button.startCountdown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Stopping midway leaves the button able to send and shows the resend label, with no
        // countdown number.
        button.stopCountdown(); // as after a failed send
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("true 重发", button.getCanSend() + " " + button.getText());
    }

    @Test
    public void personalCenter() throws Exception {
        signIn("13800000001", "alice", null);
        ActivityController<PersonalCenterActivity> c = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
        PersonalCenterActivity a = c.get();
        // Masked, the platform name keeps only its first and last characters, and the phone keeps
        // its first three and last four digits. The eye toggle shows both in full.
        assertEquals("D***********m 账号：138****0001", text(a, R.id.platform_name) + " " + text(a, R.id.phone_number));
        click(a, R.id.iv_eye);
        assertEquals("Demo platform 账号：13800000001", text(a, R.id.platform_name) + " " + text(a, R.id.phone_number));
        int[] menu = {R.id.item_down_cert, R.id.item_my_cert, R.id.item_my_seal, R.id.item_ret_pin};
        for (int i = 0; i < menu.length; i++) {
            // Before enrolment only the download entry is visible.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, visibility(a, menu[i]));
        }
        enrol(PIN);
        // After enrolment and a resume, download is hidden and the other three entries are shown.
        c.pause().stop().restart().resume();
        for (int i = 0; i < menu.length; i++) {
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, visibility(a, menu[i]));
        }
        click(a, R.id.item_my_seal);
        started(a, MySealActivity.class);

        click(a, R.id.item_logout);
        // Confirming logout opens real-name entry and finishes the center.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started(a, RealNameActivity.class);
        assertTrue(a.isFinishing());
    }

    /**
     * Overwrites the three SDK values that tell one phone's state from another's. Empty strings
     * stand for a fresh install.
     */
    static void device(String user, String authToken, String loginToken) {
        UserDefaults.saveActiveUserID(user);
        UserDefaults.saveqrsAuthenToken(authToken);
        UserDefaults.saveqrsLoginToken(loginToken);
    }

    /** Both devices in one JVM: for the new one, the SDK's stored state is that of a fresh install. */
    @Test
    public void phoneChange() throws Exception {
        signIn("13800000001", "alice", PIN);
        String oldToken = UserDefaults.getQrsAuthenToken();
        String oldLogin = UserDefaults.getQrsLoginToken();
        ChangePhoneActivity old = open(ChangePhoneActivity.class);
        // a status query the server refuses is reported once, not polled for ever
        int toasts = ShadowToast.shownToastCount();
        type(old, R.id.et_uuid, "u-none");
        click(old, R.id.btn_query_status);
        long end = System.currentTimeMillis() + 2500;
        TestEnv.await(() -> System.currentTimeMillis() > end);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        type(old, R.id.et_pin, PIN);
        // Creating the code needs the PIN, and the picture appears in iv_qr once the server
        // answers.
        click(old, R.id.btn_create_);
        ImageView qr = old.findViewById(R.id.iv_qr);
        TestEnv.await(() -> qr.getDrawable() != null);
        Bitmap image = bitmap(qr);
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // the screen's picture is the whole code, square to the pixels; read as such, as the
        // finder-pattern search misses a few in a hundred of these random codes
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();

        device("", "", "");
        // one JVM: the old phone's poll meets the new one's empty state and stops; asked again below
        TestEnv.await(() -> ShadowToast.showedToast("查询状态失败：" + SSErrorMsg.getErrorMsg(11000011)));
        ChangePhoneActivity fresh = open(ChangePhoneActivity.class);
        // a code of another kind (custom type 0) is refused, not left unanswered
        type(fresh, R.id.et_old_QR, "http://127.0.0.1/qr/1/1/1/1/1/0/e30=/sign");
        type(fresh, R.id.et_pin, PIN);
        click(fresh, R.id.btn_new_scan);
        TestEnv.await(() -> ShadowToast.showedToast("切换设备失败"));
        type(fresh, R.id.et_old_QR, code);
        click(fresh, R.id.btn_new_scan);
        // The old phone's code moves the account, and the success toast ends with the user name.
        // The new phone gets a new token.
        TestEnv.await(() -> ShadowToast.showedToast("切换设备成功alice"));
        String newToken = UserDefaults.getQrsAuthenToken();
        assertNotEquals(oldToken, newToken);

        // Back on the old phone's state, the status query reports the switch. The state reads "1"
        // and the code is hidden.
        device("alice", oldToken, oldLogin);
        click(old, R.id.btn_query_status);
        TestEnv.await(() -> ShadowToast.showedToast("授权切换设备成功"));
        assertEquals("1", text(old, R.id.tv_state));
        assertEquals(View.GONE, qr.getVisibility());
        // After the switch the old token is refused with 11000054, and the new token is accepted.
        assertEquals(11000054, TestEnv.call(b -> SFQRCodeSignSDK.getActiveUserInfo(b::set)).code());
        device("alice", newToken, "");
        TestEnv.ok(b -> SFQRCodeSignSDK.getActiveUserInfo(b::set));

        // a uuid typed on a screen that made no code: the one checked is the one authorised
        ChangePhoneActivity typed = open(ChangePhoneActivity.class);
        // Copies the uuid from the old screen into a screen that made no code of its own.
        type(typed, R.id.et_uuid, text(old, R.id.et_uuid));
        ShadowToast.reset();
        click(typed, R.id.btn_query_status);
        TestEnv.await(() -> ShadowToast.showedToast("授权切换设备成功"));
    }

    @Test
    public void settings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stores the hash of cells 0, 3, 6 and 7 as the gesture that verification must match.
        save(MySPConfig.GESTUREPASSWORD, TestEnv.hash(0, 3, 6, 7));
        // The shadow fingerprint manager decides whether each authentication attempt fails or
        // succeeds.
        ShadowFingerprintManager fm = TestEnv.fingerprintPhone();

        MyCenterActivity a = open(MyCenterActivity.class);
        CheckBox gestureLock = a.findViewById(R.id.cb_gesture);
        // With no fingerprint bound, turning the gesture lock off is refused, and the box stays
        // checked.
        gestureLock.performClick();
        // no gesture lock off while no fingerprint is bound
        assertEquals("必须保留一种保护方式", ShadowToast.getTextOfLatestToast());
        assertTrue(gestureLock.isChecked());

        // A failed attempt shows the retry message and leaves the bound flag false. A success
        // binds the fingerprint.
        click(a, R.id.btn_finger);
        assertEquals("请验证指纹", TestEnv.fingerprintStatus(a));
        fm.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("指纹不匹配，请重试", TestEnv.fingerprintStatus(a));
        assertFalse(MySPUtils.getBoolean(app, MySPConfig.ISBINDFINGERPRINT));
        fm.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("指纹绑定成功，可以使用指纹进行登录。", ShadowToast.getTextOfLatestToast());
        assertTrue(MySPUtils.getBoolean(app, MySPConfig.ISBINDFINGERPRINT));

        gestureLock.performClick();
        // Reading with default true shows the value was actually written as false, not merely
        // missing.
        assertFalse(MySPUtils.getInstance(app).getBoolean(MySPConfig.ISOPENGEATURE, true));
        gestureLock.performClick();
        // Turning the lock back on first requires verifying the gesture in a screen started for a
        // result.
        Intent verify = shadowOf(a).getNextStartedActivityForResult().intent;
        MyCenterVerifyGestureActivity v = Robolectric.buildActivity(MyCenterVerifyGestureActivity.class, verify).setup().get();
        TestEnv.draw(v.findViewById(R.id.lockPatternView), 0, 1, 2, 5);
        // The wrong gesture keeps the verify screen open, and the stored one finishes it.
        assertFalse(v.isFinishing());
        TestEnv.draw(v.findViewById(R.id.lockPatternView), 0, 3, 6, 7);
        assertTrue(v.isFinishing());
        // The result is delivered back by hand. With default false, the true read proves the lock
        // was written back on.
        shadowOf(a).receiveResult(verify, shadowOf(v).getResultCode(), null);
        assertTrue(gestureLock.isChecked());
        assertTrue(MySPUtils.getInstance(app).getBoolean(MySPConfig.ISOPENGEATURE, false));

        // Pressing the fingerprint button while bound unbinds after one successful check.
        click(a, R.id.btn_finger);
        fm.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("指纹已解除绑定！", ShadowToast.getTextOfLatestToast());
        assertFalse(MySPUtils.getBoolean(app, MySPConfig.ISBINDFINGERPRINT));
    }

    @Test
    public void testBench() throws Exception {
        QrServer server = signIn("13800000001", "alice", PIN);
        TestActivity t = open(TestActivity.class);
        click(t, R.id.btn_getActiveUserInfo);
        TestEnv.await(() -> ShadowToast.showedToast("获取用户信息成功"));
        type(t, R.id.origin_pin, PIN);
        // Makes a type-5 business for the user, and the bench handles it with the typed PIN.
        type(t, R.id.et_qr_detail, server.newBusiness(5, "alice", null, null));
        click(t, R.id.btn_handle_qr);
        TestEnv.await(() -> !text(t, R.id.tv_result).isEmpty());
        assertEquals("身份认证成功alice", text(t, R.id.tv_result));
        type(t, R.id.et_qr_detail, "not a QR code");
        click(t, R.id.btn_handle_qr);
        // A text that is not a QR code is answered at once with a parse failure, so no wait is
        // needed.
        assertTrue(text(t, R.id.tv_result).startsWith("二维码解析失败"));
        click(t, R.id.btn_change_phone);
        started(t, ChangePhoneActivity.class);
    }

    @Test
    public void singleScreens() {
        MainActivity m = open(MainActivity.class);
        LinePathView pad = m.findViewById(R.id.view);
        click(m, R.id.btn_save);
        assertEquals("您没有签名~", ShadowToast.getTextOfLatestToast());
        stroke(pad, 20, 20, 60, 40, 100, 60);
        // This pad draws in black by default.
        assertEquals(Color.BLACK, pad.getBitMap().getPixel(80, 50));
        click(m, R.id.btn_save);
        // Saving returns result code 100 with the signature as PNG bytes, and the decoded PNG
        // keeps the black stroke pixel.
        assertEquals(100, shadowOf(m).getResultCode());
        byte[] png = shadowOf(m).getResultIntent().getByteArrayExtra("signature");
        assertEquals(Color.BLACK, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(80, 50));
        assertTrue(m.isFinishing());
        click(m, R.id.btn_clear);
        // Clearing leaves the pad's bitmap transparent where the stroke was.
        assertEquals(Color.TRANSPARENT, pad.getBitMap().getPixel(80, 50));

        ScanShowActivity shown = open(ScanShowActivity.class);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shown).getResultCode()); // onCreate did not wait
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The result is set only after the main looper moves three seconds on: 6, and the screen
        // finishes.
        assertEquals(6, shadowOf(shown).getResultCode());
        assertTrue(shown.isFinishing());
        DialogScanActivity yes = open(DialogScanActivity.class);
        click(yes, R.id.tv_yes);
        // Yes returns result code 5 and finishes the dialog screen.
        assertEquals(5, shadowOf(yes).getResultCode());
        assertTrue(yes.isFinishing());
    }
}
