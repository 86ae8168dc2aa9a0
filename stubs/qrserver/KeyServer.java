/*
 * Stand-in for the cooperating key server whose address the QR server hands out in app/ccs/ccsInit,
 * which cannot be had: the requests com.zenlara.net.EnrollHttpClient makes (register, changePin,
 * activate, enroll; paths and JSON as its top comment gives them), answered from memory.
 */
package qrserver;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cn.esa.topesa.TCAErrCode;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

/**
 * An activation code from the QR server (E24) activates one device for one account; that device
 * may then register the account's PIN hash, which later PIN changes must name as the old one.
 * Refusals carry the crypto SDK's codes (TCAErrCode): a device not activated for the account, no
 * PIN registered, a wrong old PIN hash, an unknown or used activation code, an unreadable request.
 */
final class KeyServer {

    private final Ca ca;
    private final SecureRandom random;
    private final Map<String, String> activationCodes = new HashMap<String, String>();
    private final Map<String, String> deviceAccounts = new HashMap<String, String>();
    private final Map<String, String> pinHashes = new HashMap<String, String>();

    KeyServer(Ca ca, SecureRandom random) {
        this.ca = ca;
        this.random = random;
    }

    /** A one-time activation code for account (E24). */
    synchronized String newActivationCode(String account) {
        String code = String.format("%08d", random.nextInt(100000000));
        activationCodes.put(code, account);
        QrServer.log("key server: activation code " + code + " for " + account);
        return code;
    }

    /** The reply to path ("register", "changePin", "activate", "enroll"), or null for another path. */
    synchronized JsonObject answer(String path, JsonObject body) throws Exception {
        String account = opt(body, "account");
        String deviceId = opt(body, "deviceId");
        switch (path) {
            case "activate":
                account = activationCodes.remove(opt(body, "activeCode"));
                if (account == null) {
                    return retCode(TCAErrCode.ERR_ACTIVATION_RESPONSE_FAILURE);
                }
                deviceAccounts.put(deviceId, account);
                byte[] devSKey = new byte[32];
                random.nextBytes(devSKey);
                JsonObject reply = retCode(0);
                reply.addProperty("devSKey", Base64.getEncoder().encodeToString(devSKey));
                return reply;
            case "register":
                if (account == null || !account.equals(deviceAccounts.get(deviceId))) {
                    return retCode(TCAErrCode.ERR_BINDING_USER_FAILURE);
                }
                pinHashes.put(account, opt(body, "pinHash"));
                return retCode(0);
            case "changePin":
                String pinHash = pinHashes.get(account);
                if (pinHash == null) {
                    return retCode(TCAErrCode.ERROR_USER_NOT_EXIST);
                }
                if (!pinHash.equals(opt(body, "oldPinHash"))) {
                    return retCode(TCAErrCode.ERR_VERIFY_TOP_PIN);
                }
                pinHashes.put(account, opt(body, "newPinHash"));
                return retCode(0);
            case "enroll":
                return enroll(account, body);
            default:
                return null;
        }
    }

    /**
     * A signing certificate over the request's key and, as a key management centre would, an
     * encryption key pair with its certificate; the encryption private key (DER PKCS#8) goes back
     * in an envelope to the signing certificate.
     */
    private JsonObject enroll(String account, JsonObject body) throws Exception {
        if (account == null || !pinHashes.containsKey(account)) {
            return retCode(TCAErrCode.ERROR_USER_NOT_EXIST);
        }
        PKCS10CertificationRequest csr = Ca.readCsr(decode(opt(body, "csr")));
        if (csr == null) {
            return retCode(TCAErrCode.ERR_ENROLL_CERT_RESPONSE_FAILURE);
        }
        String name = opt(body, "name");
        X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE)
                .addRDN(BCStyle.CN, name == null || name.isEmpty() ? account : name).addRDN(BCStyle.UID, account);
        Date now = new Date(System.currentTimeMillis() / 1000 * 1000);
        X509CertificateHolder sign = ca.issue(csr.getSubjectPublicKeyInfo(), subject.build(), now, 365);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", Ca.BC);
        generator.initialize(new ECGenParameterSpec("sm2p256v1"), random);
        KeyPair encKey = generator.generateKeyPair();
        X509CertificateHolder enc = ca.issue(SubjectPublicKeyInfo.getInstance(encKey.getPublic().getEncoded()),
                subject.build(), now, 365);
        JsonObject reply = retCode(0);
        reply.addProperty("certSignBuf", Base64.getEncoder().encodeToString(sign.getEncoded()));
        reply.addProperty("certSignBufKmc", Base64.getEncoder().encodeToString(enc.getEncoded()));
        reply.addProperty("certKmcRep1",
                Base64.getEncoder().encodeToString(ca.envelope(encKey.getPrivate().getEncoded(), sign)));
        QrServer.log("key server: enrolled " + account);
        return reply;
    }

    private static JsonObject retCode(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("retCode", code);
        return reply;
    }

    private static String opt(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static byte[] decode(String base64) {
        try {
            return base64 == null ? new byte[0] : Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
