/*
 * Wraps one topesa Pkcs7 message, parsed from Base64 or raw bytes, behind the client Pkcs7
 * interface. Content, signer verification, embedded certificates and the encryption certificate
 * are read directly and converted to the client SF types through their Base64 form. Only
 * decryptMessage needs a PIN, and it answers through a callback.
 */
package com.zenlara.cert.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.esa.topesa.CertApiException;
import cn.esa.topesa.CertSet;
import cn.esa.topesa.Certificate;
import cn.esa.topesa.Pkcs7;
import cn.esa.topesa.TCAErrCode;

import com.zenlara.callback.DecryptCallBack;
import com.zenlara.callback.PinCallBack;
import com.zenlara.client.SFCertSet;
import com.zenlara.client.SFCertificate;
import com.zenlara.common.ApiConstants;
import com.zenlara.utils.AuthUtil;
import com.zenlara.utils.PinUtil;

import java.util.ArrayList;
import java.util.List;

public class Pkcs7Impl implements com.zenlara.core.api.Pkcs7 {
    /**
     * Only the parsing constructors set these fields; an instance from the no-argument constructor
     * has null pkcs7 and context.
     */
    Pkcs7 pkcs7;
    Context context;

    public Pkcs7Impl() {

    }

    public Pkcs7Impl(String base64) throws CertApiException {
        pkcs7 = new Pkcs7(base64);
        context = ApiConstants.getContext();
    }

    public Pkcs7Impl(byte[] p7Data) throws CertApiException {
        pkcs7 = new Pkcs7(p7Data);
        context = ApiConstants.getContext();
    }

    /**
     * The caller chooses the certificate to decrypt with, and it must accept the key PIN derived
     * from the top PIN before decryption. Unlike CertificateImpl, this method makes no isUserCert
     * check.
     */
    @Override
    public void decryptMessage(final SFCertificate cert, String userExtenValue, final DecryptCallBack callBack) {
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

                    Certificate certificate = new Certificate(cert.getBase64());
                    if (!certificate.verifyPin(keyPin)){
                        callBack.onResult(null, new CertApiException(TCAErrCode.ERR_NEED_VERIFY_PIN));
                        return;
                    }

                    byte[] output = pkcs7.decryptMessage(certificate);
                    // A null result from the library becomes ERROR_PKCS7_DECRYPT_MESSAGE, so the
                    // callback never receives a null output together with a null error.
                    if (output == null){
                        callBack.onResult(null, new CertApiException(TCAErrCode.ERROR_PKCS7_DECRYPT_MESSAGE));
                        return;
                    }
                    callBack.onResult(output,null);
                } catch (CertApiException e) {
                    e.printStackTrace();
                    callBack.onResult(null,e);
                }
            }
        };
        AuthUtil.getTopPin(context,userExtenValue,pinCallBack);
    }

    @Override
    public byte[] contentMessage() throws CertApiException {
        return pkcs7.contentMessage();
    }

    /**
     * Includes every embedded certificate in order, without the isUserCert filter that listCerts
     * applies; a message with no certificates gives an empty set.
     */
    @Override
    public SFCertSet getCerts() throws CertApiException {
        CertSet certSet = pkcs7.getCerts();
        List<String> certBase64s = new ArrayList<String>();
        for (int i=0;i<certSet.size();i++){
            certBase64s.add(certSet.get(i).toBase64());
        }
        String certBase64sStr[] = certBase64s.toArray(new String[certBase64s.size()]);
        return new SFCertSet(context,certBase64sStr);
    }

    /**
     * Converts the certificate returned by the library's verify into an SFCertificate through its
     * Base64 form.
     */
    @Override
    public SFCertificate verify() throws CertApiException {
        Certificate certificate = pkcs7.verify();
        return new SFCertificate(certificate.toBase64());
    }

    @Override
    public SFCertificate verify(byte[] content) throws CertApiException {
        Certificate certificate =  pkcs7.verify(content);
        return new SFCertificate(certificate.toBase64());
    }

    @Override
    public SFCertificate getEncCert() throws CertApiException {
        Certificate certificate = pkcs7.getEncCert();
        return new SFCertificate(certificate.toBase64());
    }
}
