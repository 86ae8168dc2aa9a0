/*
 * Tests the SDK's offline rules under Robolectric: how QR texts are parsed, how each QR type's
 * payload is turned into a business object, how the users database drives activation, certificate
 * checks and user selection, and how preferences are stored. The qr helper builds a QR text whose
 * d segment is Base64 JSON. handleQrCode and business then feed such texts to the SDK. Before each
 * test the licence environment is set up. The SDK keeps some state in statics (SFQRCConfig,
 * UserDefaults), so a test that changes a static puts it back in a finally block.
 */
package cn.telnono.QR.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.telnono.QR.TestEnv;
import cn.telnono.QR.sdk.business.ParseBusiness;
import cn.telnono.QR.sdk.business.ParseBusiness.QRBusinessEnum;
import cn.telnono.QR.sdk.business.QrActiveBusiness;
import cn.telnono.QR.sdk.business.QrAuthenBusiness;
import cn.telnono.QR.sdk.business.QrDecryptBusiness;
import cn.telnono.QR.sdk.business.QrEncryptBusiness;
import cn.telnono.QR.sdk.business.QrPhoneBuiness;
import cn.telnono.QR.sdk.business.QrSignBusiness;
import cn.telnono.QR.sdk.business.QrStampBusiness;
import cn.telnono.QR.sdk.main.QRErrorCode;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.sdk.moreuserdb.MoreUserBean;
import cn.telnono.QR.sdk.moreuserdb.MoreUserHelperDao;
import cn.telnono.QR.sdk.qrcode.QrCodeModel;
import cn.telnono.QR.sdk.util.QrCodeParse;
import cn.telnono.QR.sdk.util.SFQRCConfig;
import cn.telnono.QR.sdk.util.SFQRSPUtils;
import cn.telnono.QR.sdk.util.UserDefaults;

/** SDK rules that need no server: QR codes, business parsing, the users database, the preferences. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    /**
     * Fixed path segments that come before the type. qr appends the type, d and a trailing
     * signature segment, so segment positions are what the parsers rely on.
     */
    private static final String PREFIX = "http://127.0.0.1:8080/qr/1/1/1/111111111111111q/1/";

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Runs before each test so SDK calls get past the licence gate. The server it returns is
        // not needed in this class.
        TestEnv.initBehindLicence();
        context = RuntimeEnvironment.getApplication();
    }

    /** The QR text of type t carrying json as d (notes §5.1). */
    private static String qr(String t, String json) {
        // NO_WRAP keeps d on one line. A wrapped value would put a line break inside the path.
        String d = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        // The standard Base64 alphabet includes '/', which would split d into two path segments. A
        // fixture whose JSON happens to encode to a '/' fails here instead of later with a
        // misleading parse error.
        assertFalse(d.contains("/"));
        return PREFIX + t + "/" + d + "/sign";
    }

    /** The type handleQrCode gives, or its error code as text. */
    private static String handle(String qrCode) throws Exception {
        // TestEnv.call runs the callback-style SDK call and collects its outcome in a Box. b::set
        // is the callback that receives either the value or the error.
        TestEnv.Box<String> result = TestEnv.call(b -> SFQRCodeSignSDK.handleQrCode(qrCode, b::set));
        // Both outcomes become text, so one assertEquals can check either kind. A good type-8 code
        // yields "8", and a refusal yields its error code in hex.
        return result.error == null ? result.value : Integer.toHexString(result.code());
    }

    @Test
    public void handleQrCodeGivesTheTypeOrRefusesMalformedCodes() throws Exception {
        // A well-formed code of type 8 yields its type string.
        assertEquals("8", handle(qr("8", "{\"uuid\":\"u-seal-0001\"}")));
        String parseFailure = Integer.toHexString(QRErrorCode.QRCodeParseFailure);
        // Empty input is refused as bad parameters. The next three are refused as parse failures:
        // no scheme, a host alone, and a path that stops before the type segment.
        assertEquals(Integer.toHexString(QRErrorCode.ErrorParametersInput), handle(""));
        assertEquals(parseFailure, handle("no scheme here"));
        assertEquals(parseFailure, handle("http://127.0.0.1:8080"));
        assertEquals(parseFailure, handle("http://127.0.0.1:8080/qr/1/1/1"));
    }

    @Test
    public void qrcodePackageParserStripsSchemeAndHost() {
        // This is the qrcode package's parser, not the util QrCodeParse imported above, so the
        // full name is needed. From the segments after the host it keeps the 1st, 3rd, 6th, 7th
        // and 9th as v, sv, t, d and signPlain. s, p, m and sign are not checked here.
        QrCodeModel model = cn.telnono.QR.sdk.qrcode.QrCodeParse.parseQrCode("http://127.0.0.1:8080/v/s/sv/p/m/2/d/sign/plain");
        assertEquals(Arrays.asList("v", "sv", "2", "d", "plain"), Arrays.asList(model.v, model.sv, model.t, model.d, model.signPlain));
    }

    @Test
    public void codesWithoutTheirSignatureFailTheServersCheck() throws Exception {
        // as sdkInit sets it when it is given the QR server's certificate
        SFQRCConfig.qrCodeSafeCert = TestEnv.server().certificate();
        // Sets the static SDK config directly. Other tests in the same JVM would otherwise inherit
        // it.
        try {
            // The text ends right after d, with no signature segment. Once a verifying certificate
            // is configured, the SDK reports a verify failure for it rather than a parse failure.
            assertEquals(QRErrorCode.QRCodeVerifyFailure,
                    TestEnv.call(b -> SFQRCodeSignSDK.parseCustomQrCode(PREFIX + "0/ZA==", b::set)).code());
        } finally {
            // Puts the shared static back to null so later tests do not verify against this
            // certificate.
            SFQRCConfig.qrCodeSafeCert = null;
        }
    }

    /** d of the code of type t, parsed as the business handler of that type parses it. */
    private static Object business(String t, String json, QRBusinessEnum kind) {
        // Parses the full QR text with the util parser, takes its d, and hands that to
        // ParseBusiness together with the chosen enum. convertBusiness returns Object, so each
        // caller casts to the class that matches the enum it passed.
        return new ParseBusiness(QrCodeParse.parseQrCode(qr(t, json)).d, kind).convertBusiness();
    }

    @Test
    public void eachQrTypeParsesToItsBusiness() {
        // Each QR type number is paired with its enum: 1 active, 2 sign, 3 encrypt, 4 phone, 5
        // authen, 7 decrypt, 8 the PDF sign (stamp) business.
        QrActiveBusiness active = (QrActiveBusiness) business("1",
                "{\"activeCode\":\"AC-0001\",\"random\":\"r4nd01\"}", QRBusinessEnum.QRActiveBusinessType);
        // The business fields are filled from the JSON keys of the same names and keep the values
        // unchanged. Base64 plain text stays encoded.
        assertEquals(Arrays.asList("AC-0001", "r4nd01"), Arrays.asList(active.activeCode, active.random));
        QrSignBusiness sign = (QrSignBusiness) business("2",
                "{\"uuid\":\"u-sign-0001\",\"username\":\"alice\",\"plain\":\"aGVsbG8gd29ybGQ=\"}",
                QRBusinessEnum.QrSignBusinessType);
        assertEquals(Arrays.asList("u-sign-0001", "alice", "aGVsbG8gd29ybGQ="),
                Arrays.asList(sign.uuid, sign.username, sign.plain));
        QrEncryptBusiness encrypt = (QrEncryptBusiness) business("3",
                "{\"uuid\":\"u-enc-0001\",\"username\":\"alice\",\"plain\":\"c2VjcmV0IHRleHQ=\",\"random\":\"r1\"}",
                QRBusinessEnum.QrEncryptBusinessType);
        assertEquals(Arrays.asList("u-enc-0001", "alice", "c2VjcmV0IHRleHQ=", "r1"),
                Arrays.asList(encrypt.uuid, encrypt.username, encrypt.plain, encrypt.random));
        QrPhoneBuiness phone = (QrPhoneBuiness) business("4",
                "{\"uuid\":\"u-phone-0001\",\"random\":\"r4nd04\"}", QRBusinessEnum.QrPhoneBusinessType);
        assertEquals(Arrays.asList("u-phone-0001", "r4nd04"), Arrays.asList(phone.uuid, phone.random));
        QrAuthenBusiness authen = (QrAuthenBusiness) business("5",
                "{\"uuid\":\"u-auth-0001\",\"username\":\"alice\",\"random\":\"r4nd05\"}",
                QRBusinessEnum.QrAuthenBusinessType);
        assertEquals(Arrays.asList("u-auth-0001", "alice", "r4nd05"),
                Arrays.asList(authen.uuid, authen.username, authen.random));
        QrDecryptBusiness decrypt = (QrDecryptBusiness) business("7",
                "{\"uuid\":\"u-dec-0001\",\"username\":\"alice\",\"random\":\"r7\",\"secretData\":\"MIIB\"}",
                QRBusinessEnum.QrDecryptBusinessType);
        assertEquals(Arrays.asList("u-dec-0001", "alice", "r7", "MIIB"),
                Arrays.asList(decrypt.uuid, decrypt.username, decrypt.random, decrypt.secretData));
        // The stamp business also carries sealSignType, which none of the other types have.
        QrStampBusiness stamp = (QrStampBusiness) business("8", "{\"uuid\":\"u-seal-0001\",\"username\":\"alice\","
                + "\"plain\":\"cGRmLWhhc2g=\",\"random\":\"r8\",\"sealSignType\":\"P7\"}",
                QRBusinessEnum.QrSignPDFBusinessType);
        assertEquals(Arrays.asList("u-seal-0001", "alice", "cGRmLWhhc2g=", "r8", "P7"),
                Arrays.asList(stamp.uuid, stamp.username, stamp.plain, stamp.random, stamp.sealSignType));
        // a d that is no JSON gives no business, which the handlers report as a parse failure
        assertNull(business("2", "not json", QRBusinessEnum.QrSignBusinessType));
    }

    private static TestEnv.Box<Object> setUser(String userId) throws Exception {
        // setUser reports only through its error callback, so a null error in the Box means the
        // user was selected.
        return TestEnv.call(b -> SFQRCodeSignSDK.setUser(userId, b::error));
    }

    @Test
    public void usersDatabaseDecidesActivationCertificateAndSelection() throws Exception {
        // With no row for the user, the user is not active and setUser fails with UserIsNotExist.
        assertFalse(SFQRCodeSignSDK.checkUserActiveStatus("bob"));
        assertEquals(QRErrorCode.UserIsNotExist, setUser("bob").code());

        // Writes straight into the users database the SDK reads. A row holding only an id and a
        // token counts as active but not as having a certificate.
        MoreUserHelperDao dao = new MoreUserHelperDao(context);
        MoreUserBean bob = new MoreUserBean();
        bob.mUserId = "bob";
        bob.mToken = "token-bob";
        assertTrue(dao.addModelToSql(bob));
        assertTrue(SFQRCodeSignSDK.checkUserActiveStatus("bob"));
        assertFalse(SFQRCodeSignSDK.checkUserHasCert("bob"));
        // Selecting the user copies the row's token into UserDefaults. That is why the current
        // user and the authentication token can be read back at once.
        assertNull(setUser("bob").error);
        assertEquals("bob", SFQRCodeSignSDK.getCurrentUserID());
        assertEquals("token-bob", UserDefaults.getQrsAuthenToken());

        // Filling in the certificate info and mode makes checkUserHasCert true. They reach
        // UserDefaults only through a second setUser, because the first one ran before these
        // fields existed.
        bob.mSignCertInfo = "{\"sn\":\"01\"}";
        bob.mCertMode = "0";
        assertTrue(dao.updateModelWithUserId(bob));
        assertTrue(SFQRCodeSignSDK.checkUserHasCert("bob"));
        // An unknown user id simply gives false here; no error is reported.
        assertFalse(SFQRCodeSignSDK.checkUserHasCert("carol"));
        assertNull(setUser("bob").error);
        assertEquals(bob.mSignCertInfo, UserDefaults.getSignCertInfo());
        assertEquals("0", UserDefaults.getQrCertUseMode());
    }

    @Test
    public void preferencesAreStoredEncryptedAndReadBack() {
        // The value mixes non-ASCII text with a run of digits. The digit run lets the raw stored
        // text be checked for plain text, and the non-ASCII part checks that the round trip keeps
        // multibyte characters.
        String value = "用户 0123456789abcdef";
        UserDefaults.saveActiveUserID(value);
        // Reads the raw preference under the same key UserDefaults uses. This skips UserDefaults'
        // decoding, so it shows what is actually on disk.
        String stored = SFQRSPUtils.getInstance(context).getString(UserDefaults.activeUserIDName, null);
        assertFalse(stored.contains("0123456789"));
        assertEquals(value, UserDefaults.getActiveUserID());
    }
}
