/*
 * Exercises account binding, PIN handling, certificate issue, signing and enveloping against a
 * local server that setUp starts behind a licence. Each key test first activates the device for a
 * user, binds that user with a PIN and the admin PIN, and selects it; only then does it make a
 * CSR, have a throwaway CA issue a certificate for it and install that certificate. Asynchronous
 * calls report through a Box callback, and the test reads its value, error or code() after
 * await().
 */
package com.zenlara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.esa.topesa.TCAErrCode;
import cn.security.crypto.provider.CryptoProvider;
import cn.telnono.QR.TestEnv;
import cn.telnono.QR.TestEnv.Box;
import cn.telnono.QR.sdk.bean.QRActiveCodeBean;
import cn.telnono.QR.sdk.http.QRNetworkClient;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.sdk.util.BaseModel;
import com.zenlara.client.SFCertStore;
import com.zenlara.client.SFCertificate;
import com.zenlara.client.SFCsr;
import com.zenlara.client.SFPkcs7;
import com.zenlara.client.SFTCA;
import com.zenlara.utils.CryptoUtil;
import qrserver.QrServer;

/** The key layer through SFTCA, SFCertStore, SFCertificate and SFPkcs7, called as the SDK calls them. */
@RunWith(RobolectricTestRunner.class)
public class KeyLayerTest {

    /**
     * Admin PIN given at every binding; the reset near the end succeeds only because binding
     * registered this value.
     */
    private static final String ADMIN = "topmsa";
    /**
     * The same bytes are signed, verified, enveloped and compared after each round trip.
     */
    private static final byte[] DATA = "data to sign".getBytes();

    private QrServer server;

    @Before
    public void setUp() throws Exception {
        // bindAndSelect needs this server to create the business that activation is issued for.
        server = TestEnv.initBehindLicence();
        // each test has a new database, but the account record CryptoUtil keeps is static
        CryptoUtil.refresh();
    }

    @Test
    public void licenceIsRefusedAndLeavesSplitKeyMode() {
        // An unparseable licence is refused, and the key mode stays 1, the mode bindAndSelect is
        // written for.
        assertEquals(TCAErrCode.ERR_LICENSE_INVALID,
                SFTCA.initialize(RuntimeEnvironment.getApplication(), "any licence"));
        assertEquals(1, SFTCA.getKeyMode());
    }

    /** Binding, selection, wrong PINs, a PIN change and an admin reset, with the key used after each. */
    @Test
    public void pinRulesKeepTheKeyUsable() throws Exception {
        // the key server refuses a binding the device was not activated for, and its code is passed on
        Box<Void> unactivated = new Box<>();
        // "mallory" was never activated through bindAndSelect, so the server rejects the binding.
        SFTCA.bindingAccount("mallory", "111111", ADMIN, unactivated::error);
        assertEquals(TCAErrCode.ERR_BINDING_USER_FAILURE, unactivated.await().code());

        bindAndSelect("alice", "111111");
        Box<Void> again = new Box<>();
        SFTCA.bindingAccount("alice", "111111", ADMIN, again::error);
        assertEquals(TCAErrCode.ERR_ALREADY_HAVE_USER, again.await().code());
        // selectAccount answers directly with a code instead of through a callback; 0 means
        // success, as bindAndSelect checks.
        assertEquals(TCAErrCode.ERROR_USER_NOT_EXIST, SFTCA.selectAccount("nobody"));

        Box<Void> wrong = new Box<>();
        SFTCA.verifyUserPin("222222", wrong::error);
        assertEquals(TCAErrCode.ERR_VERIFY_TOP_PIN, wrong.await().code());
        Box<Void> right = new Box<>();
        SFTCA.verifyUserPin("111111", right::error);
        assertNull(right.await().error);

        // The key behind this certificate was made under 111111, so signing with 222222 fails with
        // the same code verifyUserPin gives.
        SFCertificate cert = SFCertStore.installCert(issue(csr("111111")));
        assertEquals(TCAErrCode.ERR_VERIFY_TOP_PIN, sign(cert, "222222").code());

        Box<Void> badChange = new Box<>();
        SFTCA.changeUserPin("222222", "333333", badChange::error);
        assertEquals(TCAErrCode.ERR_VERIFY_TOP_PIN, badChange.await().code());
        Box<Void> change = new Box<>();
        SFTCA.changeUserPin("111111", "333333", change::error);
        assertNull(change.await().error);
        // The same certificate object now refuses the old PIN, so the key PIN follows the account
        // PIN rather than being fixed at key creation.
        assertEquals(TCAErrCode.ERR_VERIFY_TOP_PIN, sign(cert, "111111").code());
        assertNull(sign(cert, "333333").error);

        Box<Void> badReset = new Box<>();
        SFTCA.resetUserPinWithAdminPin("not-admin", "444444", badReset::error);
        // Only a failure is required here, not a particular error code.
        assertNotNull(badReset.await().error);
        Box<Void> reset = new Box<>();
        SFTCA.resetUserPinWithAdminPin(ADMIN, "444444", reset::error);
        assertNull(reset.await().error);
        // The admin reset replaces 333333 with 444444 without the user knowing the old PIN.
        assertEquals(TCAErrCode.ERR_VERIFY_TOP_PIN, sign(cert, "333333").code());
        assertNull(sign(cert, "444444").error);
    }

    /** A CSR, a certificate from a test CA installed over it, signatures verified, an envelope opened. */
    @Test
    public void certificateSignsVerifiesAndOpensEnvelopes() throws Exception {
        bindAndSelect("acme-alice", "123456");
        String csrBase64 = csr("123456");
        // The request must carry a valid self-signature under its own public key, showing the key
        // pair genCsr made produced it.
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.decode(csrBase64));
        assertTrue(request.isSignatureValid(new JcaContentVerifierProviderBuilder()
                .setProvider(CryptoProvider.INSTANCE).build(request.getSubjectPublicKeyInfo())));
        // Installing matches the certificate to the key pair by its public key; verify then checks
        // only the validity period, which issue starts one minute in the past.
        SFCertificate cert = SFCertStore.installCert(issue(csrBase64));
        assertTrue(cert.verify());

        Box<byte[]> p7 = sign(cert, "123456");
        assertNull(p7.error);
        SFPkcs7 signed = new SFPkcs7(p7.value);
        // verify returns the signer's certificate, compared by serial number, and the attached
        // content must equal DATA.
        assertEquals(cert.getSerialNumber(), signed.verify().getSerialNumber());
        assertArrayEquals(DATA, signed.contentMessage());

        Box<byte[]> raw = new Box<>();
        cert.signRaw(DATA, "123456", raw::set);
        assertTrue(cert.verifyRaw(DATA, raw.await().value));
        // The same raw signature must fail over different bytes.
        assertFalse(cert.verifyRaw("other data".getBytes(), raw.value));

        SFPkcs7 envelope = new SFPkcs7(cert.encryptP7(DATA));
        Box<byte[]> opened = new Box<>();
        envelope.decryptMessage(envelope.getEncCert(), "123456", opened::set);
        assertArrayEquals(DATA, opened.await().value);
        Box<byte[]> refused = new Box<>();
        envelope.decryptMessage(envelope.getEncCert(), "654321", refused::set);
        assertEquals(TCAErrCode.ERR_VERIFY_TOP_PIN, refused.await().code());
    }

    /** As MKeyHandle does in split-key mode: activation code for the user, activate, bind, select. */
    private void bindAndSelect(String user, String pin) throws Exception {
        Box<String> activated = new Box<>();
        // Activation reports the user it was issued for, checked on the next line.
        SFQRCodeSignSDK.qrCodeActive(server.newBusiness(1, user, null, null), activated::set);
        assertEquals(user, activated.await().value);
        // The cooperation server's JSON reply carries the activation code that SFTCA.active
        // consumes.
        String json = TestEnv.reply(QRNetworkClient::doGetCooperationServerActiveCode);
        Box<Void> active = new Box<>();
        SFTCA.active(new BaseModel().toBean(json, QRActiveCodeBean.class).data.ccsActivationCode, active::error);
        assertNull(active.await().error);
        Box<Void> bound = new Box<>();
        SFTCA.bindingAccount(user, pin, ADMIN, bound::error);
        assertNull(bound.await().error);
        assertEquals(0, SFTCA.selectAccount(user));
    }

    /** The SDK's genCsr(PIN, "SM2", 256): a new key pair under the account's key PIN. */
    private static String csr(String pin) throws Exception {
        Box<SFCsr> csr = new Box<>();
        // Arguments mirror the SDK call: algorithm "SM2" with a 256-bit key, kept under pin.
        new SFCertStore().genCsr(pin, "SM2", 256, csr::set);
        assertNull(csr.await().error);
        return csr.value.getBase64();
    }

    /** A small test CA: an SM2 key of its own signs a certificate over the request's key. */
    private static String issue(String csrBase64) throws Exception {
        // Each call makes a fresh CA key, so no two certificates share an issuer key and no chain
        // is checked.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", CryptoProvider.INSTANCE);
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair ca = generator.generateKeyPair();
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.decode(csrBase64));
        // The serial is the current time in ms; validity runs from 60000 ms (one minute) before to
        // 86400000 ms (one day) after, so verify() passes now.
        long now = System.currentTimeMillis();
        return Base64.toBase64String(new X509v3CertificateBuilder(new X500Name("CN=Test CA"),
                BigInteger.valueOf(now), new Date(now - 60000), new Date(now + 86400000L),
                request.getSubject(), request.getSubjectPublicKeyInfo())
                .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(CryptoProvider.INSTANCE)
                        .build(ca.getPrivate())).getEncoded());
    }

    /**
     * Returns the Box after await so callers can read either the PKCS#7 bytes or the error code.
     */
    private static Box<byte[]> sign(SFCertificate cert, String pin) throws Exception {
        Box<byte[]> box = new Box<>();
        cert.signP7(DATA, pin, box::set);
        return box.await();
    }
}
