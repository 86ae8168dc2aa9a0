/*
 * Wraps one topesa Certificate, parsed from Base64 text or DER bytes, behind the client
 * Certificate interface. Read-only queries, verification and encryption pass straight to the
 * wrapped certificate. decryptRaw, signRaw and signP7 share one sequence: the certificate must
 * pass AuthUtil.isUserCert, the top PIN is requested, the key PIN is derived and checked with
 * verifyPin, and only then does the operation run, with its outcome sent to the callback.
 * Overloads without an algorithm pick a digest from the key algorithm and delegate.
 */
package com.zenlara.cert.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.esa.topesa.CertApiException;
import cn.esa.topesa.Certificate;
import cn.esa.topesa.TCAErrCode;

import com.zenlara.callback.DecryptCallBack;
import com.zenlara.callback.PinCallBack;
import com.zenlara.callback.SignCallBack;
import com.zenlara.common.ApiConstants;
import com.zenlara.utils.AuthUtil;
import com.zenlara.utils.PinUtil;

import java.util.Date;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.util.encoders.Base64;

public class CertificateImpl implements com.zenlara.core.api.Certificate {

    /**
     * Set once in a constructor and never replaced; every method reads it.
     */
    Certificate certificate;
    Context context;

    /**
     * Malformed Base64 or DER input fails here with a CertApiException, so every instance holds a
     * parsed certificate.
     */
    public CertificateImpl(String base64) throws CertApiException {
        certificate = new Certificate(base64);
        context = ApiConstants.getContext();
    }

    public CertificateImpl(byte[] der) throws CertApiException {
        certificate = new Certificate(der);
        context = ApiConstants.getContext();
    }

    @Override
    public int getPublicKeySize() {
        return certificate.publicKeySize();
    }

    @Override
    public String getPublicKeyAlg() {
        return certificate.publicKeyAlg();
    }

    @Override
    public String getSignAlg() {
        return certificate.signAlg();
    }

    @Override
    public String getCrlUrl() throws CertApiException {
        return certificate.crlUrl();
    }

    @Override
    public String getIssuer() {
        return certificate.issuer();
    }

    @Override
    public String[] getExtededKeyUsage() throws CertApiException {
        return certificate.extededKeyUsage();
    }

    @Override
    public String[] getKeyUsage() {
        return certificate.keyUsage();
    }

    @Override
    public Date getNotAfter() {
        return certificate.notAfter();
    }

    /**
     * Reads notBefore by decoding the wrapped certificate's Base64 back to DER and parsing it with
     * BouncyCastle's X509CertificateHolder. Any exception along the way, whether from toBase64,
     * decoding or parsing, gives null instead of being thrown.
     */
    @Override
    public Date getNotBefore() {
        try {
            return new X509CertificateHolder(Base64.decode(certificate.toBase64())).getNotBefore();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getSerialNumber() {
        return certificate.serialNumber();
    }

    @Override
    public String getSubject() {
        return certificate.subject();
    }

    @Override
    public String getBase64() throws CertApiException {
        return certificate.toBase64();
    }

    @Override
    public boolean verify() throws CertApiException {
        return certificate.verify();
    }

    @Override
    public boolean verify(Date date) throws CertApiException {
        return certificate.verify(date);
    }

    @Override
    public boolean verifyRaw(byte[] data, byte[] signature) throws CertApiException {
        return certificate.verifyRaw(data,signature);
    }

    @Override
    public boolean verifyRaw(byte[] data, byte[] signature, String algorithm) throws CertApiException {
        return certificate.verifyRaw(data, signature,algorithm);
    }

    /**
     * The ownership check runs synchronously before the PIN request, so a certificate that does
     * not belong to the user is rejected without asking for a PIN. The outer catch covers
     * exceptions from toBase64 and isUserCert; errors inside onPin are caught and reported there.
     */
    @Override
    public void decryptRaw(final byte[] data, String userExtenValue, final DecryptCallBack callBack) {

        try {
            boolean isUserCert = AuthUtil.isUserCert(context, certificate.toBase64());
            if (!isUserCert){
                callBack.onResult(null,new CertApiException(TCAErrCode.ERR_CRT_NOT_BELONG_TO_USER));
                return;
            }

            PinCallBack pinCallBack = new PinCallBack() {
                @Override
                public void onPin(String topPin) {
                    if (TextUtils.isEmpty(topPin)) {
                        callBack.onResult(null, new CertApiException(TCAErrCode.ERR_VERIFY_TOP_PIN));
                        return;
                    }
                    try {
                        String keyPin = PinUtil.getKeyPin(topPin);
                        if (TextUtils.isEmpty(keyPin)){
                            callBack.onResult(null, new CertApiException(TCAErrCode.ERROR_GET_KEYPIN));
                            return;
                        }
                        // The certificate must accept the derived key PIN before any data is
                        // decrypted; if it does not, the result is ERR_NEED_VERIFY_PIN.
                        if (!certificate.verifyPin(keyPin)){
                            callBack.onResult(null, new CertApiException(TCAErrCode.ERR_NEED_VERIFY_PIN));
                            return;
                        }
                        byte[] output = certificate.decryptRaw(data);
                        callBack.onResult(output,null);
                    } catch (CertApiException e) {
                        e.printStackTrace();
                        callBack.onResult(null,e);
                    }
                }
            };
            AuthUtil.getTopPin(context,userExtenValue,pinCallBack);
        } catch (CertApiException e) {
            e.printStackTrace();
            callBack.onResult(null,e);
        }
    }

    /**
     * Encryption uses only the certificate, so it needs no PIN or ownership check and returns
     * synchronously.
     */
    @Override
    public byte[] encryptRaw(byte[] data) throws CertApiException {
        return certificate.encryptRaw(data);
    }

    @Override
    public byte[] encryptP7(byte[] data) throws CertApiException {
        return certificate.encryptP7(data);
    }

    @Override
    public byte[] encryptP7(byte[] data, String eAlg) throws CertApiException {
        return certificate.encryptP7(data,eAlg);
    }

    /**
     * Picks the digest from the reported key algorithm: SM2256 uses SM3, RSA1024 and RSA2048 use
     * SHA256, and any other value falls back to SM3. For example, an RSA2048 certificate calls the
     * four-argument signRaw with SHA256.
     */
    @Override
    public void signRaw(byte[] data, String userExtenValue, SignCallBack callBack) {
        String alg = "";
        String keyAlg = certificate.publicKeyAlg();
        switch (keyAlg){
            case "SM2256":
                alg = "SM3";
                break;
            case "RSA1024":
            case "RSA2048":
                alg = "SHA256";
                break;
            default:
                alg = "SM3";
                break;
        }
        signRaw(data,userExtenValue,alg,callBack);
    }

    /**
     * Follows the same ownership, PIN and verifyPin steps as decryptRaw, and passes alg unchanged
     * to the library's signRaw.
     */
    @Override
    public void signRaw(final byte[] data, String userExtenValue, final String alg, final SignCallBack
            callBack) {
        try {
            boolean isUserCert = AuthUtil.isUserCert(context, certificate.toBase64());
            if (!isUserCert){
                callBack.onResult(null,new CertApiException(TCAErrCode.ERR_CRT_NOT_BELONG_TO_USER));
                return;
            }

            PinCallBack pinCallBack = new PinCallBack() {
                @Override
                public void onPin(String topPin) {
                    if (TextUtils.isEmpty(topPin)) {
                        callBack.onResult(null, new CertApiException(TCAErrCode.ERR_VERIFY_TOP_PIN));
                        return;
                    }
                    try {
                        String keyPin = PinUtil.getKeyPin(topPin);
                        if (TextUtils.isEmpty(keyPin)){
                            callBack.onResult(null, new CertApiException(TCAErrCode.ERROR_GET_KEYPIN));
                            return;
                        }
                        if (!certificate.verifyPin(keyPin)){
                            callBack.onResult(null, new CertApiException(TCAErrCode.ERR_NEED_VERIFY_PIN));
                            return;
                        }

                        byte[] output = certificate.signRaw(data,alg);
                        callBack.onResult(output,null);
                    } catch (CertApiException e) {
                        e.printStackTrace();
                        callBack.onResult(null,e);
                    }
                }
            };
            AuthUtil.getTopPin(context,userExtenValue,pinCallBack);
        } catch (CertApiException e) {
            e.printStackTrace();
            callBack.onResult(null,e);
        }

    }

    /**
     * Defaults isAttach to true, then relies on the next overload to pick the digest.
     */
    @Override
    public void signP7(byte[] data, String userExtenValue, SignCallBack callBack) {
        signP7(data,userExtenValue,true,callBack);
    }

    /**
     * Uses the same digest table as signRaw; for example, SM2256 gives SM3.
     */
    @Override
    public void signP7(byte[] data,String userExtenValue, boolean isAttach, SignCallBack callBack) {
        String alg = "";
        String keyAlg = certificate.publicKeyAlg();
        switch (keyAlg){
            case "SM2256":
                alg = "SM3";
                break;
            case "RSA1024":
            case "RSA2048":
                alg = "SHA256";
                break;
            default:
                alg = "SM3";
                break;
        }
        signP7(data,userExtenValue,isAttach,alg,callBack);
    }

    /**
     * Follows the same ownership, PIN and verifyPin sequence as signRaw, and passes isAttach and
     * alg unchanged to the library's signP7.
     */
    @Override
    public void signP7(final byte[] data,String userExtenValue, final boolean isAttach, final String alg,
                       final SignCallBack callBack) {
        try {
            boolean isUserCert = AuthUtil.isUserCert(context, certificate.toBase64());
            if (!isUserCert){
                callBack.onResult(null,new CertApiException(TCAErrCode.ERR_CRT_NOT_BELONG_TO_USER));
                return;
            }
            PinCallBack pinCallBack = new PinCallBack() {
                @Override
                public void onPin(String topPin) {
                    if (TextUtils.isEmpty(topPin)) {
                        callBack.onResult(null, new CertApiException(TCAErrCode.ERR_VERIFY_TOP_PIN));
                        return;
                    }
                    try {
                        String keyPin = PinUtil.getKeyPin(topPin);
                        if (TextUtils.isEmpty(keyPin)){
                            callBack.onResult(null, new CertApiException(TCAErrCode.ERROR_GET_KEYPIN));
                            return;
                        }
                        if (!certificate.verifyPin(keyPin)){
                            callBack.onResult(null, new CertApiException(TCAErrCode.ERR_NEED_VERIFY_PIN));
                            return;
                        }

                        byte[] output = certificate.signP7(data,isAttach,alg);
                        callBack.onResult(output,null);
                    } catch (CertApiException e) {
                        e.printStackTrace();
                        callBack.onResult(null,e);
                    }
                }
            };
            AuthUtil.getTopPin(context,userExtenValue,pinCallBack);
        } catch (CertApiException e) {
            e.printStackTrace();
            callBack.onResult(null,e);
        }
    }
}
