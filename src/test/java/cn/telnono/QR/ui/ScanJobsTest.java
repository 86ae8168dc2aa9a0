package cn.telnono.QR.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.telnono.QR.R;
import cn.telnono.QR.TestEnv;
import cn.telnono.QR.sdk.main.QRErrorCode;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.utils.SSErrorMsg;
import qrserver.QrServer;

/** The QR-code businesses of the scan screen (and the screenless batch sign), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    private static final String PHONE = "13800000001";
    private static final String PIN = "246810";

    private QrServer server;

    @Before
    public void signedInWithCertificate() throws Exception {
        // The server handle is kept so each test can mint businesses on it and have the SDK talk
        // to it.
        server = TestEnv.initBehindLicence();
        // as RealNameActivity, RoleSelectActivity and DownCerActivity call the SDK
        TestEnv.smsLogin(PHONE);
        // The enrolled PIN is the one every scan types; the certificate check makes a failed
        // enrolment stop every test here.
        TestEnv.activate("alice");
        TestEnv.enrol(PIN);
        assertTrue(SFQRCodeSignSDK.checkUserHasCert("alice"));
    }

    @Test
    public void qrActivationMakesTheAccountCurrent() throws Exception {
        CustomScanActivity screen = scanner();
        // Business type 1 names the "acme-alice" account; after the PIN it becomes both the
        // current and an active user.
        scan(screen, server.newBusiness(1, "acme-alice", null, null), PIN);
        assertDone(screen, "激活成功");
        assertEquals("acme-alice", SFQRCodeSignSDK.getCurrentUserID());
        assertTrue(SFQRCodeSignSDK.checkUserActiveStatus("acme-alice"));
    }

    @Test
    public void signIsAcceptedByTheServer() throws Exception {
        CustomScanActivity screen = scanner();
        scan(screen, server.newBusiness(2, "alice", b64("contract no. 7"), null), PIN);
        assertDone(screen, "签名成功");
    }

    @Test
    public void sealSignRawAndPkcs7GetTheSeal() throws Exception {
        // A seal has to exist before the seal-sign businesses of type 8 are scanned; TestEnv.ok
        // runs the call with a callback box.
        TestEnv.ok(b -> SFQRCodeSignSDK.makeSignSeal("5", "", "Alice Lin", b::error));
        // Both signature formats are tried, each on its own new screen, because the previous
        // success finished the last one.
        for (String type : new String[] {"P1", "P7"}) {
            CustomScanActivity screen = scanner();
            scan(screen, server.newBusiness(8, "alice", b64("pdf digest " + type), type), PIN);
            assertDone(screen, "签名成功");
        }
        // the web side may send plain URL-encoded, as for a sign
        String[] text = server.newBusiness(8, "alice", b64("pdf digest1"), "P7").split("/");
        // Segment 10 of the '/'-split code is decoded, every `="` is rewritten as `%3D"`, and the
        // result is re-encoded. The scan must still succeed with this altered payload.
        text[10] = b64(new String(Base64.getDecoder().decode(text[10]), StandardCharsets.UTF_8).replace("=\"", "%3D\""));
        CustomScanActivity screen = scanner();
        scan(screen, String.join("/", text), PIN);
        assertDone(screen, "签名成功");
    }

    @Test
    public void encryptSendsTheEnvelope() throws Exception {
        CustomScanActivity screen = scanner();
        scan(screen, server.newBusiness(3, "alice", b64("secret text"), null), PIN);
        assertDone(screen, "加密成功");
    }

    @Test
    public void decryptOpensTheEnvelopeAndShowsThePlainText() throws Exception {
        CustomScanActivity screen = scanner();
        scan(screen, server.newBusiness(7, "alice", b64("meet at noon"), null), PIN);
        assertDone(screen, "解密成功:meet at noon");
    }

    @Test
    public void identityCheckAndWebLogInSignTheRandom() throws Exception {
        CustomScanActivity screen = scanner();
        // Identity check (type 5) is addressed to alice; web log-in (type 6) carries no user, and
        // both end in the same toast.
        scan(screen, server.newBusiness(5, "alice", null, null), PIN);
        assertDone(screen, "身份认证成功");
        screen = scanner();
        scan(screen, server.newBusiness(6, null, null, null), PIN);
        assertDone(screen, "身份认证成功");
    }

    @Test
    public void batchSignSignsEveryText() throws Exception {
        // The data is one comma-separated string; the result is Base64 JSON whose keys are the
        // signed texts, here exactly "first", "second" and "third".
        String text = server.newBusiness(9, "alice", b64("first,second,third"), null);
        String result = TestEnv.ok(b -> SFQRCodeSignSDK.signBatch(PIN, text, b::set));
        JSONObject signatures = new JSONObject(new String(Base64.getDecoder().decode(result), StandardCharsets.UTF_8));
        HashSet<String> signed = new HashSet<>();
        signatures.keys().forEachRemaining(signed::add);
        assertEquals(new HashSet<>(Arrays.asList("first", "second", "third")), signed);
        // the business is done: signed again, its data is refused with the server's status
        assertEquals(11000036, TestEnv.call(b -> SFQRCodeSignSDK.signBatch(PIN, text, b::set)).code());

        // signed twice at once: the server takes one upload and refuses the other
        String twice = server.newBusiness(9, "alice", b64("fourth"), null);
        // Two boxes collect the results of two uncollected concurrent calls on the same business;
        // both are awaited before any check.
        TestEnv.Box<String> one = new TestEnv.Box<>();
        TestEnv.Box<String> two = new TestEnv.Box<>();
        SFQRCodeSignSDK.signBatch(PIN, twice, one::set);
        SFQRCodeSignSDK.signBatch(PIN, twice, two::set);
        one.await();
        two.await();
        // Whichever box has no error must be the winner, and the other must hold the refusal code.
        // If both succeeded, the code check fails; if both failed, the null check fails.
        assertNull((one.error == null ? one : two).error);
        assertEquals(11000036, (one.error == null ? two : one).code());
    }

    @Test
    public void wrongPinShowsThePinErrorAndKeepsTheDialog() throws Exception {
        CustomScanActivity screen = scanner();
        // A wrong six-digit PIN is shown in a snackbar inside the still-open dialog, not as a
        // toast, and the screen stays.
        AlertDialog dialog = scan(screen, server.newBusiness(2, "alice", b64("order 12"), null), "135790");
        assertEquals("签名失败:PIN码错误", snackbarText(dialog));
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // the right PIN with its last digit deleted is what Next sends, not the PIN typed before
        ((EditText) dialog.findViewById(R.id.inputcode_editlinear)).setText(PIN);
        // Five digits leave no toast, keep the dialog and keep the screen, so a short entry never
        // reaches the server.
        enter(dialog, PIN.substring(0, 5));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());

        enter(dialog, PIN);
        assertDone(screen, "签名成功");
    }

    @Test
    public void foreignCodesAreRefusedAndScanningGoesOn() throws Exception {
        CustomScanActivity screen = scanner();
        QRCodeView camera = screen.findViewById(R.id.zbarview);
        // A non-business code is still consumed (true) but only toasts a parse failure and opens
        // no dialog.
        assertTrue(camera.onCameraScanned("https://example.com/menu"));
        assertEquals("二维码解析失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // A code for "bob" scanned by alice fails with the user-mismatch message as a toast. It
        // closes the dialog but leaves the screen running for the next scan.
        AlertDialog dialog = scan(screen, server.newBusiness(2, "bob", b64("not yours"), null), PIN);
        assertEquals("签名失败:" + SSErrorMsg.getErrorMsg(QRErrorCode.CheckQrCodeNotMatchedUser),
                ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());

        // Next on the new dialog with nothing typed in it sends nothing: no spinner
        assertTrue(camera.onCameraScanned(server.newBusiness(2, "alice", b64("yours"), null)));
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.findViewById(R.id.inputcode_next).performClick();
        // If Next had started work, a loading dialog would now be the latest one.
        assertSame(again, ShadowDialog.getLatestDialog());
        enter(again, PIN);
        assertDone(screen, "签名成功");
    }

    // ---- helpers ----

    private static String b64(String text) {
        // Standard Base64 of the UTF-8 bytes, the form the server's business data takes.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static CustomScanActivity scanner() {
        // setup() takes the activity to resumed, so its camera view can take scans at once.
        return Robolectric.buildActivity(CustomScanActivity.class).setup().get();
    }

    /** The camera reads text; the PIN dialog opens, the PIN is typed and Next tapped. */
    private static AlertDialog scan(CustomScanActivity screen, String text, String pin) throws Exception {
        // The callback must report the text as handled, and the dialog it opens is taken as the
        // latest shown one.
        assertTrue(((QRCodeView) screen.findViewById(R.id.zbarview)).onCameraScanned(text));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        enter(dialog, pin);
        return dialog;
    }

    /** Types the PIN, taps Next and waits until the loading dialog closes. */
    private static void enter(AlertDialog dialog, String pin) throws Exception {
        ((EditText) dialog.findViewById(R.id.inputcode_editlinear)).setText(pin);
        // settle lets the SDK's background work and its UI posts finish before the caller checks
        // toasts or state.
        dialog.findViewById(R.id.inputcode_next).performClick();
        TestEnv.settle();
    }

    private static void assertDone(CustomScanActivity screen, String toast) {
        // Success means both the expected toast and the scan screen finishing.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    private static String snackbarText(Dialog dialog) {
        // The snackbar is looked for in the dialog's own window; null means none is shown.
        View text = dialog.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
