/*
 * Wraps fingerprint authentication (FingerprintManager, API 23 and up) around an AES/CBC/PKCS7 key
 * in AndroidKeyStore that requires user authentication. canUseFingerPrint checks the device and
 * lock-screen setup, and createKey generates the key under KEY_NAME. initDialog then reads that
 * key into mCipher and shows FingerprintAuthenticationDialogFragment with the cipher as its
 * CryptoObject. onPurchased converts the outcome into a call on the Callback. getInstance shares a
 * single object until destory clears it.
 */
package cn.telnono.QR.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.widget.Toast;

import cn.telnono.QR.view.fingerprint.FingerprintAuthenticationDialogFragment;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class FingerPrint {
    /**
     * Shared by getInstance and cleared by destory.
     */
    private static FingerPrint instance;
    /**
     * The activity used for system services and the fragment manager; destory nulls it.
     */
    public Activity ctx;

    /**
     * The reason for the most recent false result from canUseFingerPrint. A true result leaves it
     * unchanged, so an earlier message can remain.
     */
    private String errInfo;

    public KeyStore mKeyStore;

    public KeyGenerator mKeyGenerator;

    public Cipher mCipher;

    private static final String KEY_NAME = "my_key";

    private static final String DIALOG_FRAGMENT_TAG = "myFragment";

    private static final String SECRET_MESSAGE = "Very secret message";
    public FingerprintAuthenticationDialogFragment mFragment;
    private Callback mCallback;
    /**
     * Set only after key generation succeeds, so createKey generates at most once per instance.
     */
    private boolean isCreateKey=false;

    /**
     * Any exception is printed and swallowed, so the fields assigned after the failing call stay
     * null.
     */
    public FingerPrint(Activity ctx,Callback mCallback){
        try {
            this.mCallback = mCallback;
            this.ctx = ctx;
            mFragment = new FingerprintAuthenticationDialogFragment();
            mKeyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            mCipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Later calls return the existing instance and ignore their ctx and callback until destory
     * resets the static field.
     */
    public static FingerPrint getInstance(Activity ctx,Callback callback){
        if(instance == null){
            instance = new FingerPrint(ctx,callback);
        }
        return instance;
    }
    /**
     * Clears only the static reference and ctx; the callback and fragment stay on this object.
     */
    public void destory(){
        instance = null;
        ctx = null;
    }
    public interface Callback{
        void onAuthenticated();
        void onError();
    }
    public String getErrInfo() {
        return errInfo;
    }

    /**
     * Runs the checks in order and returns false at the first one that fails, after setting
     * errInfo. The version check comes first because KeyguardManager.isKeyguardSecure and
     * FingerprintManager exist only from API 23.
     */
    public boolean canUseFingerPrint(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            errInfo = "指纹识别功能仅支持Android 6.0 或更高的版本.";
            return false;
        }
        KeyguardManager keyguardManager = (KeyguardManager) ctx.
                getSystemService(Context.KEYGUARD_SERVICE);
        if (!keyguardManager.isKeyguardSecure()) {
            errInfo = "还没有进行设置锁屏密码.";
            return false;

        }
        FingerprintManager fingerprintManager = (FingerprintManager) ctx.
                getSystemService(Context.FINGERPRINT_SERVICE);
        // Devices without fingerprint support return no service
        if (fingerprintManager == null) {
            errInfo ="该手机不支持指纹识别功能!";
            return false;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            errInfo = "还没有进行注册指纹解锁!";
            return false;
        }
        if(!fingerprintManager.isHardwareDetected()){
            errInfo ="该手机不支持指纹识别功能!";
            return false;
        }
        return true;
    }
    /**
     * load(null) initializes the AndroidKeyStore before generation.
     * setUserAuthenticationRequired(true) means the key can be used only after the user
     * authenticates, and generating again under the same alias replaces the stored key.
     */
    public void createKey(){
        if(isCreateKey){
            return;
        }
        try {
            mKeyStore.load(null);
            mKeyGenerator.init(new
                    KeyGenParameterSpec.Builder(
                    KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            mKeyGenerator.generateKey();
            isCreateKey=true;
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }
    public void initDialog() {

        // Both branches show the same dialog with the same CryptoObject; only the stage differs.
        // The false branch is reached when initCipher did not initialize the cipher with the key.
        if (initCipher()) {
            // Show the fingerprint dialog.
            mFragment.setCryptoObject(new FingerprintManager.CryptoObject(mCipher));
            mFragment.setStage(
                    FingerprintAuthenticationDialogFragment.Stage.FINGERPRINT);
            mFragment.show(ctx.getFragmentManager(), DIALOG_FRAGMENT_TAG);
        } else {
            // The key has been invalidated, e.g. because a new fingerprint got enrolled.
            mFragment.setCryptoObject(new FingerprintManager.CryptoObject(mCipher));
            mFragment.setStage(FingerprintAuthenticationDialogFragment.Stage
                    .NEW_FINGERPRINT_ENROLLED);
            mFragment.show(ctx.getFragmentManager(), DIALOG_FRAGMENT_TAG);
        }
    }
    /**
     * Returns true once mCipher is in encrypt mode with the stored key.
     * KeyPermanentlyInvalidatedException gives false, and every other keystore or key failure is
     * rethrown unchecked.
     */
    private boolean initCipher() {
        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(KEY_NAME, null);
            mCipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }
    /**
     * Turns the dialog's result into onAuthenticated when withFingerprint is true, and onError
     * otherwise.
     */
    public void onPurchased(boolean withFingerprint) {
        if (withFingerprint) {
            mCallback.onAuthenticated();
        } else {
            mCallback.onError();
        }
    }
    private void showConfirmation(byte[] encrypted) {
        if (encrypted != null){
            Toast.makeText(ctx,
                    Base64.encodeToString(encrypted, 0 /* flags */), Toast.LENGTH_LONG).show();
        }
    }
    private void tryEncrypt() {
        try {
            byte[] encrypted = mCipher.doFinal(SECRET_MESSAGE.getBytes());
            showConfirmation(encrypted);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
        }
    }
}
