package com.zenlara.utils;

import android.text.TextUtils;

import cn.esa.topesa.CertApiException;

import com.zenlara.common.ApiConstants;
import com.zenlara.device.db.KeyRecord;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * PIN hashing, salts and the symmetric encryption of the account record's salts. The record of
 * ApiConstants.currentAccount holds SaltA = PIN under salt, SaltC = crypeKey under salt,
 * SaltD = salt under PIN and SaltE = salt under the admin PIN. salt and crypeKey never change, so
 * the key PIN derived from them survives PIN changes and resets.
 */
public class PinUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /** SHA-256 of the PIN, lower-case hexadecimal. */
    public static String hashPin(String pin) {
        return Hex.toHexString(sha256(pin));
    }

    /** 16 random bytes, hexadecimal. */
    public static String generateSalt() {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Hex.toHexString(salt);
    }

    /**
     * AES-256-GCM of data under SHA-256(key) with a random IV; Base64 of IV followed by the
     * ciphertext. A null data or key counts as empty.
     */
    public static String encrypt(String data, String key) throws CertApiException {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sha256(key), "AES"), new GCMParameterSpec(TAG_BITS, iv));
            byte[] body = cipher.doFinal(data == null ? new byte[0] : data.getBytes(UTF8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.toBase64String(out);
        } catch (Exception e) {
            throw new CertApiException(-1);
        }
    }

    /** Reverses encrypt; a wrong key fails the GCM tag check and throws. */
    static String decrypt(String data, String key) throws CertApiException {
        try {
            byte[] in = Base64.decode(data);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sha256(key), "AES"),
                    new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF8);
        } catch (Exception e) {
            throw new CertApiException(-1);
        }
    }

    /** The current PIN: salt from SaltE under the admin PIN, then the PIN from SaltA. */
    public static String decryptAdminPin(String adminPin) throws CertApiException {
        KeyRecord record = currentRecord();
        String salt = decrypt(record.getSaltE(), adminPin);
        return decrypt(record.getSaltA(), salt);
    }

    /** The new SaltA: newPin under the salt that oldPin opens from SaltD. */
    public static String encryptNewPin(String oldPin, String newPin) throws CertApiException {
        String salt = decrypt(currentRecord().getSaltD(), oldPin);
        return encrypt(newPin, salt);
    }

    /** The new SaltD: the salt that oldPin opens from SaltD, under newPin. */
    public static String encryptNewKey(String oldPin, String newPin) throws CertApiException {
        String salt = decrypt(currentRecord().getSaltD(), oldPin);
        return encrypt(salt, newPin);
    }

    /**
     * The PIN of the private keys: crypeKey, opened from SaltC with the salt that topPin opens from
     * SaltD. Empty when topPin does not open the record.
     */
    public static String getKeyPin(String topPin) {
        try {
            KeyRecord record = currentRecord();
            String salt = decrypt(record.getSaltD(), topPin);
            return decrypt(record.getSaltC(), salt);
        } catch (CertApiException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static KeyRecord currentRecord() throws CertApiException {
        KeyRecord record = CryptoUtil.accountRecord(ApiConstants.currentAccount);
        if (record == null) {
            throw new CertApiException(-1);
        }
        return record;
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(TextUtils.isEmpty(text) ? new byte[0] : text.getBytes(UTF8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
