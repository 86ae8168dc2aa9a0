/*
 * Drives the certificate and PIN screens end to end under Robolectric, talking to the local QR
 * server that initBehindLicence starts. Each test signs in through TestEnv, fills fields with
 * type, and follows started screens with next and started. It waits with TestEnv.await for replies
 * that arrive asynchronously. Toast text is the main visible output checked. The sign helper then
 * proves which PIN the installed certificate accepts: a null error means the PIN worked.
 * expireInTenDays rewrites the stored certificate's end date so the screens treat it as nearly
 * expired.
 */
package cn.telnono.QR.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.telnono.QR.TestEnv.draw;
import static cn.telnono.QR.TestEnv.hash;
import static cn.telnono.QR.TestEnv.next;
import static cn.telnono.QR.TestEnv.started;
import static cn.telnono.QR.TestEnv.text;
import static cn.telnono.QR.TestEnv.type;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;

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
import cn.telnono.QR.sdk.main.QRErrorCode;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.sdk.util.CertStorageUtils;
import cn.telnono.QR.sdk.util.UserDefaults;
import cn.telnono.QR.ui.personacenter.DownCerActivity;
import cn.telnono.QR.ui.personacenter.PersonalCenterActivity;
import cn.telnono.QR.ui.personacenter.ResetPINActivity;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import qrserver.QrServer;

/** Certificate and PIN jobs (issue 11), behind the licence check, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CertPinJobsTest {

    /**
     * The login phone. The reset screen compares what is typed against it, and the server's last
     * SMS code is looked up by it.
     */
    private static final String PHONE = "13800000001";
    /** Gestures as cell indexes (row * 3 + column), each step to a neighbouring cell. */
    private static final int[] GESTURE = {0, 1, 2, 5};
    /**
     * A second gesture, down the left column and then right. TestEnv.hash turns a gesture into the
     * string the app uses as the PIN.
     */
    private static final int[] NEW_GESTURE = {0, 3, 6, 7};

    private QrServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // The server is kept for its last SMS code and for making new QR businesses.
        server = TestEnv.initBehindLicence();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void downloadCertificateFromPersonalCenter() throws Exception {
        TestEnv.signIn(PHONE, "alice");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        center.findViewById(R.id.item_down_cert).performClick();
        // next follows the intent the personal center started and builds the download screen from
        // it.
        DownCerActivity down = next(center, DownCerActivity.class);
        type(down, R.id.down_cert_pin_et, "123456");
        type(down, R.id.down_cert_agin_pin_et, "123456");
        down.findViewById(R.id.down_cert_finish_btn).performClick();
        // Enrolment finishes asynchronously, and the screen closes only when it is done.
        TestEnv.await(down::isFinishing);

        assertTrue(SFQRCodeSignSDK.checkUserHasCert(SFQRCodeSignSDK.getCurrentUserID()));
        // The PIN typed on the download screen is the one the new certificate accepts.
        assertNull(sign("123456"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_hand_sign).performClick();
        started(home, HandSignActivity.class);
        home.findViewById(R.id.ll_scan).performClick();
        started(home, CustomScanActivity.class);
    }

    @Test
    public void screensRefuseMismatchedPinsAndAnotherPhone() throws Exception {
        // No sign-in is needed here: both checks are local and fire before any request. A mismatch
        // is reported first, then a length other than six.
        DownCerActivity down = Robolectric.buildActivity(DownCerActivity.class).setup().get();
        type(down, R.id.down_cert_pin_et, "123456");
        type(down, R.id.down_cert_agin_pin_et, "654321");
        down.findViewById(R.id.down_cert_finish_btn).performClick();
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
        type(down, R.id.down_cert_pin_et, "12345");
        type(down, R.id.down_cert_agin_pin_et, "12345");
        down.findViewById(R.id.down_cert_finish_btn).performClick();
        assertEquals("PIN码为6位", ShadowToast.getTextOfLatestToast());

        // The reset screen compares the typed phone with the login phone stored in the app's
        // preferences.
        MySPUtils.saveString(app, MySPConfig.CURRENT_USER_PHONE_NUMBER, PHONE);
        ResetPINActivity reset = Robolectric.buildActivity(ResetPINActivity.class).setup().get();
        type(reset, R.id.reset_phone_et, "13800000002");
        reset.findViewById(R.id.reset_countDown_btn).performClick();
        assertEquals("输入手机号与登录手机号不一致", ShadowToast.getTextOfLatestToast());
        // Clearing the toast first shows that the finish button raises the same mismatch message
        // on its own, not that the earlier toast is still showing.
        ShadowToast.reset();
        type(reset, R.id.reset_pin_et, "654321");
        type(reset, R.id.reset_agin_pin_et, "654321");
        type(reset, R.id.reset_sm_et, "123456");
        reset.findViewById(R.id.reset_pin_finish_btn).performClick();
        assertEquals("输入手机号与登录手机号不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showCertificateWithUpdateEntryOnlyNearExpiry() throws Exception {
        TestEnv.signIn(PHONE, "alice");
        TestEnv.enrol("123456");
        QRCertBean cert = CertStorageUtils.getSignCertBean();
        // The stored certificate is Base64 DER. Decoding it gives the real serial and validity to
        // compare against the screen.
        X509CertificateHolder x509 = new X509CertificateHolder(Base64.getDecoder().decode(cert.base64Buffer));
        CertShowActivity show = Robolectric.buildActivity(CertShowActivity.class).setup().get();
        // The holder's name is shown masked, with only its first and last characters visible.
        assertEquals("A*******n", text(show, R.id.tv_cert_name));
        // The serial is shown as hex, so it is parsed with radix 16 before being compared.
        assertEquals(x509.getSerialNumber(), new BigInteger(text(show, R.id.tv_cert_number), 16));
        SimpleDateFormat shown = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        // Validity is shown as start and end, each formatted to the second, with a line break
        // between them.
        assertEquals(shown.format(x509.getNotBefore()) + "至\n" + shown.format(x509.getNotAfter()), text(show, R.id.tv_cert_data));
        // A fresh certificate hides the update entry.
        assertEquals(View.GONE, show.findViewById(R.id.tv_update).getVisibility());

        expireInTenDays();
        // A new screen is built because the entry's visibility is decided when the screen is set
        // up.
        show = Robolectric.buildActivity(CertShowActivity.class).setup().get();
        assertEquals(View.VISIBLE, show.findViewById(R.id.tv_update).getVisibility());
    }

    @Test
    public void updateCertificateFromPinDialog() throws Exception {
        TestEnv.signIn(PHONE, "alice");
        TestEnv.enrol("123456");
        String oldSerial = CertStorageUtils.getSignCertBean().serialNumber;
        expireInTenDays();
        CertShowActivity show = Robolectric.buildActivity(CertShowActivity.class).setup().get();
        show.findViewById(R.id.tv_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pin = dialog.findViewById(R.id.inputcode_editlinear);
        // the right PIN, then one digit taken back: what the field shows is what is sent
        pin.setText("123456");
        // Deleting 5..6 removes the last character, so the field holds 12345. The dialog sends the
        // field's text, so the update fails, the dialog stays open and the stored serial is
        // unchanged.
        pin.getText().delete(5, 6);
        dialog.findViewById(R.id.inputcode_next).performClick();
        TestEnv.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("更新失败"));
        assertTrue(dialog.isShowing());
        assertEquals(oldSerial, CertStorageUtils.getSignCertBean().serialNumber);
        // the dialog opened again: with nothing typed in it, nothing is sent
        dialog.dismiss();
        show.findViewById(R.id.tv_update).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // A reopened dialog starts empty, and clicking next only prompts for the PIN without
        // sending anything.
        dialog.findViewById(R.id.inputcode_next).performClick();
        assertEquals("请输入PIN码", ShadowToast.getTextOfLatestToast());

        pin = dialog.findViewById(R.id.inputcode_editlinear);
        pin.setText("123456");
        dialog.findViewById(R.id.inputcode_next).performClick();
        // With the full PIN the update succeeds and the dialog closes.
        TestEnv.await(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        String newSerial = CertStorageUtils.getSignCertBean().serialNumber;
        // A new certificate means a new serial. The screen shows it and hides the entry again,
        // since the new end date is far off.
        assertNotEquals(oldSerial, newSerial);
        assertEquals(newSerial, text(show, R.id.tv_cert_number));
        assertEquals(View.GONE, show.findViewById(R.id.tv_update).getVisibility());
        // The updated certificate keeps the same PIN.
        assertNull(sign("123456"));
    }

    @Test
    public void resetForgottenPinWithSmsCode() throws Exception {
        TestEnv.signIn(PHONE, "alice");
        TestEnv.enrol("123456");
        ResetPINActivity reset = Robolectric.buildActivity(ResetPINActivity.class).setup().get();
        type(reset, R.id.reset_phone_et, PHONE);
        reset.findViewById(R.id.reset_countDown_btn).performClick();
        // The SMS code exists only after the server has handled the send, so the success toast is
        // awaited before reading it.
        TestEnv.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.reset_pin_et, "654321");
        type(reset, R.id.reset_agin_pin_et, "654321");
        type(reset, R.id.reset_sm_et, server.lastSmsCode(PHONE));
        reset.findViewById(R.id.reset_pin_finish_btn).performClick();
        TestEnv.await(reset::isFinishing);
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());

        // After the reset the old PIN is refused and the new one signs.
        assertNotNull(sign("123456"));
        assertNull(sign("654321"));
    }

    @Test
    public void changeGestureThenPinWithOriginPin() throws Exception {
        TestEnv.signIn(PHONE, "alice");
        // Gesture PINs are the hashes of the cell sequences.
        String gesture = hash(GESTURE);
        String newGesture = hash(NEW_GESTURE);
        // as SetGestureActivity and ApplyCertActivity leave them
        TestEnv.enrol(gesture);
        // The app's stored gesture must equal the enrolled PIN, because the change screen verifies
        // against it.
        MySPUtils.saveString(app, MySPConfig.GESTUREPASSWORD, gesture);
        ChangeGestureActivity change = Robolectric.buildActivity(ChangeGestureActivity.class).setup().get();
        // The old gesture is verified, then the new one is drawn twice to confirm. On success Home
        // opens and the certificate's PIN becomes the new gesture's hash.
        draw(change.findViewById(R.id.lockPatternView_verify), GESTURE);
        draw(change.findViewById(R.id.lockPatternView), NEW_GESTURE);
        draw(change.findViewById(R.id.lockPatternView), NEW_GESTURE);
        started(change, HomeActivity.class);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(sign(gesture));
        assertNull(sign(newGesture));

        // Changing the PIN with a stale origin PIN fails with MKeyChangeUserSafePinFailure. With
        // the current one it succeeds.
        assertEquals(QRErrorCode.MKeyChangeUserSafePinFailure, TestEnv.call(b ->
                SFQRCodeSignSDK.changeUserPinWithOriginPin(gesture, "246810", b::error)).code());
        assertNull(TestEnv.call(b -> SFQRCodeSignSDK.changeUserPinWithOriginPin(newGesture, "246810", b::error)).error);
        assertNotNull(sign(newGesture));
        assertNull(sign("246810"));

        // the PIN changed apart from the gesture: the gesture change fails and the stored one stays
        change = Robolectric.buildActivity(ChangeGestureActivity.class).setup().get();
        // The stored gesture still verifies, but it is no longer the certificate's PIN. The PIN
        // change behind the gesture change therefore fails, Home is still started, and the stored
        // gesture is kept.
        draw(change.findViewById(R.id.lockPatternView_verify), NEW_GESTURE);
        draw(change.findViewById(R.id.lockPatternView), GESTURE);
        draw(change.findViewById(R.id.lockPatternView), GESTURE);
        started(change, HomeActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("手势密码设置失败"));
        assertEquals(newGesture, MySPUtils.getString(app, MySPConfig.GESTUREPASSWORD));
    }

    @Test
    public void applyForCertificateAfterSettingGesture() throws Exception {
        TestEnv.smsLogin(PHONE);
        // The callback gives phone, id, message and error. The id is the uuid the verify screen
        // needs, and ok returns it or fails the test.
        String uuid = TestEnv.ok(b -> SFQRCodeSignSDK.sendMsgActiveCode("alice", "alice", (phone, id, message, e) -> b.set(id, e)));
        Intent intent = new Intent(app, VerifyCodeActivity.class).putExtra("uuid", uuid)
                .putExtra("realName", "alice").putExtra("phone", PHONE).putExtra("ID", "alice");
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, intent).setup().get();
        // the code sent again after the countdown is the one that counts
        View resend = verify.findViewById(R.id.tv_countDown);
        // After 61 seconds the countdown has ended and the resend view is usable again. Clicking
        // it starts a new countdown, which disables it. That is the sign the new code was sent, so
        // lastSmsCode then returns the newer code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        resend.performClick();
        TestEnv.await(() -> !resend.isEnabled());
        type(verify, R.id.et_sm, server.lastSmsCode(PHONE));
        verify.findViewById(R.id.tv_next).performClick();
        SetGestureActivity set = next(verify, SetGestureActivity.class);
        draw(set.findViewById(R.id.lockPatternView), GESTURE);
        draw(set.findViewById(R.id.lockPatternView), GESTURE);
        ApplyCertActivity apply = next(set, ApplyCertActivity.class);
        // the status shows while the two seconds pass, then Home opens
        TestEnv.await(() -> "安装证书中...".equals(text(apply, R.id.tv_state)));
        assertNull(shadowOf(apply).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        started(apply, HomeActivity.class);
        assertTrue(SFQRCodeSignSDK.checkUserHasCert(SFQRCodeSignSDK.getCurrentUserID()));
        // The applied certificate's PIN is the hash of the gesture set on the way.
        assertNull(sign(hash(GESTURE)));

        ActivationCertActivity activation = Robolectric.buildActivity(ActivationCertActivity.class).setup().get();
        // The activation button leads to real-name entry.
        activation.findViewById(R.id.tv_act_cert).performClick();
        started(activation, RealNameActivity.class);
    }

    // ---- helpers ----

    /** Signs a new type-2 QR business of alice with pin; null when it worked. */
    private CertApiException sign(String pin) throws Exception {
        // Makes a fresh type-2 business for the user on the server and signs its QR text with the
        // given PIN. The error is null when signing worked.
        String qr = server.newBusiness(2, "alice", Base64.getEncoder().encodeToString("contract".getBytes("UTF-8")), null);
        return TestEnv.call(b -> SFQRCodeSignSDK.signQRCode(qr, pin, b::set)).error;
    }

    /** Stores the installed certificate's end as ten days from now, as if it were 355 days old. */
    private static void expireInTenDays() {
        QRCertBean cert = CertStorageUtils.getSignCertBean();
        // Ten days is 10 × 86,400,000 ms. The end date is stored in the same text format the
        // certificate bean uses.
        cert.finalDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + 10L * 24 * 3600 * 1000);
        // Writing the changed bean back as JSON is what later getSignCertBean calls and the
        // screens read.
        UserDefaults.saveSignCertInfo(new Gson().toJson(cert));
    }
}
