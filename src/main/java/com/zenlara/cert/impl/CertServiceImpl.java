/*
 * Implements the certificate service on top of the topesa CertStore: it builds CSRs, enrolls with
 * a remote server, installs and imports issued certificates, and lists the user's certificates.
 * The callback-based methods each ask AuthUtil.getTopPin for the top PIN, derive a key PIN with
 * PinUtil, and report one outcome through the caller's callback instead of returning or throwing.
 * genCsr and enrollCert save CertStore's key id in the KeyStore record found by name
 * ApiConstants.KEY_ID. installCert and importCert later find a record by key id and add a
 * certificate serial number to it, so key creation has to come before installation.
 */
package com.zenlara.cert.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.esa.topesa.CertApiException;
import cn.esa.topesa.CertSet;
import cn.esa.topesa.CertStore;
import cn.esa.topesa.Certificate;
import cn.esa.topesa.Csr;
import cn.esa.topesa.TCAErrCode;
import cn.esa.topesa.p;

import com.zenlara.callback.EnrollCertCallBack;
import com.zenlara.callback.GenCsrCallBack;
import com.zenlara.callback.GetCertCallBack;
import com.zenlara.callback.PinCallBack;
import com.zenlara.core.api.CertService;
import com.zenlara.client.SFCertSet;
import com.zenlara.client.SFCertificate;
import com.zenlara.client.SFCsr;
import com.zenlara.client.SFUserInfo;
import com.zenlara.common.ApiConstants;
import com.zenlara.device.db.KeyRecord;
import com.zenlara.device.db.KeyStore;
import com.zenlara.net.EnrollHttpClient;
import com.zenlara.net.callback.RequestCallBack;
import com.zenlara.utils.AuthUtil;
import com.zenlara.utils.PinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CertServiceImpl implements CertService {

    /**
     * Only the named constructor sets these fields. After the no-argument constructor both stay
     * null, so genCsr, genCsrForCert and enrollCert need an instance built with a name.
     */
    CertStore certStore;
    Context context;

    public CertServiceImpl(){

    }

    public CertServiceImpl(String name) throws CertApiException {
        certStore = new p(name);
        context = ApiConstants.getContext();
    }

    /**
     * Fills in SM2, 256 and the default subject string, then forwards to the five-argument
     * overload.
     */
    @Override
    public void genCsr(String userExtenValue, final GenCsrCallBack callBack) {
        final String algorithm = "SM2";
        final int length = 256;
        final String subjectStr = "CN=topca";
        genCsr(userExtenValue,algorithm,length,subjectStr,callBack);
    }

    /**
     * Works like the five-argument form, using the same default subject string as the one-argument
     * overload.
     */
    @Override
    public void genCsr(String userExtenValue, final String algorithm, final int length,final GenCsrCallBack callBack) {
        final String subjectStr = "CN=topca";
        genCsr(userExtenValue,algorithm,length,subjectStr,callBack);
    }

    /**
     * Runs in two stages: this call only triggers the top-PIN request, and the CSR work happens in
     * onPin. No failure inside onPin escapes it; every path calls callBack.onResult exactly once,
     * with a null CSR and an exception when it fails.
     */
    @Override
    public void genCsr(String userExtenValue, final String algorithm, final int length, final String subjectStr, final GenCsrCallBack callBack) {

        final PinCallBack pinCallBack = new PinCallBack() {
            public void onPin(String topPin) {
                // A null or empty top PIN stops here, before the store is asked for anything.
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

                    // The store builds the CSR from the given algorithm and subject, and receives
                    // keyPin.
                    Csr csr = certStore.genCsr(algorithm,subjectStr,keyPin);
                    String csrBase64 = csr.toBase64();

                    // The key id is read right after generation and written into the KEY_ID
                    // record, so installCert can later find this record by key id.
                    int keyId = CertStore.getKeyIDByPairsID();
                    KeyStore keyStore = new KeyStore(ApiConstants.KEY_STORE_NAME);
                    KeyRecord keyRecord = keyStore.findByName(ApiConstants.KEY_ID);
                    keyRecord.setKeyId(keyId);
                    Boolean isSuccess = false;
                    // a record with id 0 is not stored yet
                    if (keyRecord.getId() == 0){
                        isSuccess = keyStore.save(keyRecord);
                    } else {
                        isSuccess = keyStore.update(keyRecord);
                    }
                    // If the record cannot be written, no CSR is returned, even though the store
                    // has already generated one.
                    if (!isSuccess){
                        callBack.onResult(null, new CertApiException(TCAErrCode.ERR_INNER_ADD_STORE_FAILURE));
                        return;
                    }

                    SFCsr sfCsr = new SFCsr(csrBase64);
                    callBack.onResult(sfCsr,null);
                } catch (CertApiException e) {
                    callBack.onResult(null,e);
                    e.printStackTrace();
                }
            }
        };
        // Starts the PIN request; all of the work above runs inside onPin once AuthUtil supplies
        // the PIN.
        AuthUtil.getTopPin(context,userExtenValue,pinCallBack);
    }

    /**
     * Builds a CSR from an existing certificate, but only after that certificate accepts the
     * derived key PIN. Unlike genCsr, it writes no KeyStore record.
     */
    @Override
    public void genCsrForCert(final SFCertificate cert, String userExtenValue, final String subjectStr, final GenCsrCallBack callBack) {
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
                    // A rejected key PIN is reported as ERR_NEED_VERIFY_PIN before the store is
                    // asked for a CSR.
                    Boolean isSuccess = certificate.verifyPin(keyPin);
                    if (!isSuccess){
                        callBack.onResult(null, new CertApiException(TCAErrCode.ERR_NEED_VERIFY_PIN));
                        return;
                    }

                    Csr csr = certStore.genCsr(certificate);
                    String csrBase64 = csr.toBase64();
                    SFCsr sfCsr = new SFCsr(csrBase64);
                    callBack.onResult(sfCsr,null);
                } catch (CertApiException e) {
                    e.printStackTrace();
                    callBack.onResult(null,e);
                }
            }
        };
        AuthUtil.getTopPin(context,userExtenValue,pinCallBack);
    }

    /**
     * Returns only the certificates that AuthUtil.isUserCert accepts for this context, kept in
     * CertStore order. For example, three stored certificates of which one matches give a set of
     * one, and an empty store gives an empty set.
     */
    @Override
    public SFCertSet listCerts() throws CertApiException {
        CertSet certSet = CertStore.listAllCerts();

        List<String> certsBase64s = new ArrayList<String>();
        for(int i=0;i<certSet.size();i++){
            certsBase64s.add(certSet.get(i).toBase64());
        }

        List<String> filterCertsBase64s = new ArrayList<String>();
        for (int i=0;i<certSet.size();i++){
            Boolean isThisUser = AuthUtil.isUserCert(context, certSet.get(i).toBase64());
            if (isThisUser){
                filterCertsBase64s.add(certSet.get(i).toBase64());
            }
        }
        String filterCertsBase64sStr[] = filterCertsBase64s.toArray(new String[filterCertsBase64s.size()]);
        return new SFCertSet(context,filterCertsBase64sStr);
    }

    /**
     * With a certificate, enrollCert checks that certificate's PIN and builds the CSR from it.
     * Without one, it asks the store for a CSR under keyPin and records the key id as genCsr does.
     * Either way the CSR is then sent through requestEnroll, and the result reaches callBack
     * either from here or from the HTTP callback.
     */
    @Override
    public void enrollCert(String userExtenValue, final SFUserInfo userInfo, final SFCertificate certificate, final EnrollCertCallBack callBack) {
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

                    // Both branches set csr before it is used; any branch that fails returns
                    // first.
                    Csr csr = null;
                    if (certificate != null) {
                        Certificate cert = new Certificate(certificate.getBase64());
                        Boolean isSuccess = cert.verifyPin(keyPin);
                        if (!isSuccess){
                            callBack.onResult(null, new CertApiException(TCAErrCode.ERR_NEED_VERIFY_PIN));
                            return;
                        }
                        csr = certStore.genCsr(cert);
                    } else {
                        csr = certStore.genCsr(keyPin);
                        int keyId = CertStore.getKeyIDByPairsID();
                        KeyStore keyStore = new KeyStore(ApiConstants.KEY_STORE_NAME);
                        KeyRecord keyRecord = keyStore.findByName(ApiConstants.KEY_ID);
                        // The record handling mirrors genCsr, and a failed write stops enrollment
                        // before any request is sent.
                        Boolean isSuccess = false;
                        if (keyRecord.getId() == 0){
                            keyRecord.setKeyId(keyId);
                            isSuccess = keyStore.save(keyRecord);
                        } else {
                            keyRecord.setKeyId(keyId);
                            isSuccess = keyStore.update(keyRecord);
                        }
                        if (!isSuccess){
                            callBack.onResult(null, new CertApiException(TCAErrCode.ERR_INNER_ADD_STORE_FAILURE));
                            return;
                        }
                    }
                    String csrBase64 = csr.toBase64();
                    // The callback is passed on, so the final result comes from the HTTP response
                    // rather than from this onPin.
                    requestEnroll(userInfo, csrBase64,callBack);
                } catch (CertApiException e) {
                    e.printStackTrace();
                    callBack.onResult(null,e);
                }
            }
        };
        AuthUtil.getTopPin(context,userExtenValue,pinCallBack);

    }

    /**
     * Runs synchronously and asks for no PIN. The certificate is installed into CertStore, then
     * the record for the key id CertStore reports receives the certificate's serial number. Parse
     * and install exceptions propagate to the caller.
     */
    @Override
    public SFCertificate installCert(String certBase64) throws CertApiException {
        Certificate certificate = new Certificate(certBase64);
        CertStore.installCert(certificate);
        SFCertificate cert = new SFCertificate(certificate.toBase64());

        // The record is looked up by key id, so it is expected to have been saved earlier under
        // that id by genCsr or enrollCert.
        int keyId =  CertStore.getKeyIDByPairsID();
        KeyStore keyStore = new KeyStore(ApiConstants.KEY_STORE_NAME);
        KeyRecord keyRecord = keyStore.findByKeyId(keyId);
        keyRecord.setSerialNumber(certificate.serialNumber());
        keyStore.save(keyRecord);

        return cert;
    }

    /**
     * Imports a signing and encryption certificate pair for keyPairsId. The signing certificate
     * must accept the key PIN before anything is installed, and both certificates are installed
     * together. The key record found through the signing certificate's key id then receives the
     * encryption certificate's serial number. Errors after the PIN request go to callBack, not to
     * the caller.
     */
    @Override
    public void importCert(final String signCertBase64s, final String encCertBase64s, final String keyPairsId, String userExtenValue, final GetCertCallBack callBack) throws CertApiException {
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
                    Certificate signCertificate = new Certificate(signCertBase64s);
                    // Checking here, before installCert, means a rejected PIN leaves nothing
                    // installed.
                    if (!signCertificate.verifyPin(keyPin)){
                        callBack.onResult(null, new CertApiException(TCAErrCode.ERR_NEED_VERIFY_PIN));
                        return;
                    }

                    Certificate encCertificate = new Certificate(encCertBase64s);

                    CertStore.installCert(signCertificate,encCertificate,keyPairsId);
                    // The encryption key exists only once installed, under the signing key's PIN.
                    if (!encCertificate.verifyPin(keyPin)){
                        callBack.onResult(null, new CertApiException(TCAErrCode.ERR_NEED_VERIFY_PIN));
                        return;
                    }

                    SFCertificate encCert = new SFCertificate(encCertificate.toBase64());

                    // The key id comes from the signing certificate itself, not from
                    // getKeyIDByPairsID as in installCert.
                    int keyId =  CertStore.getKeyIdByCertificate(signCertificate);
                    KeyStore keyStore = new KeyStore(ApiConstants.KEY_STORE_NAME);
                    KeyRecord keyRecord = keyStore.findByKeyId(keyId);
                    keyRecord.setSerialNumber(encCert.getSerialNumber());
                    keyStore.save(keyRecord);


                    // The callback receives a certificate built from the caller's encCertBase64s
                    // string, not from the re-encoded encCertificate.
                    SFCertificate certificate = new SFCertificate(encCertBase64s);
                    callBack.onResult(certificate,null);

                } catch (CertApiException e) {
                    e.printStackTrace();
                    callBack.onResult(null,e);
                }
            }
        };
        AuthUtil.getTopPin(context,userExtenValue,pinCallBack);

    }



    /**
     * Posts the user info and CSR to the enrollment server and translates the JSON reply. A
     * non-zero retCode becomes a CertApiException carrying that code. Otherwise the three fields
     * are returned in a map keyed by their JSON names.
     */
    private void requestEnroll(SFUserInfo userInfo, String csrBase64, final EnrollCertCallBack callBack){
        EnrollHttpClient.enroll(userInfo, csrBase64, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String responseEntity) {
                try {
                    JSONObject root = new JSONObject(responseEntity);
                    // A missing field, or a retCode that is not a number, makes getInt or
                    // getString throw JSONException, which is reported as ERR_JSON_PARSING.
                    int retCode = root.getInt("retCode");
                    if(retCode != 0){
                        callBack.onResult(null, new CertApiException(retCode));
                        return;
                    }

                    String signId = root.getString("certSignBuf");
                    String encId = root.getString("certSignBufKmc");
                    String keyPairsId = root.getString("certKmcRep1");

                    // Only non-empty values enter the map. For example, a reply with retCode 0,
                    // certSignBuf set and certSignBufKmc empty gives a map holding certSignBuf,
                    // plus certKmcRep1 if that is non-empty.
                    HashMap<String, String> certBase64sMap = new HashMap<>();
                    if(!TextUtils.isEmpty(signId)){
                        certBase64sMap.put("certSignBuf",signId);
                    }
                    if (!TextUtils.isEmpty(encId)){
                        certBase64sMap.put("certSignBufKmc",encId);
                    }
                    if (!TextUtils.isEmpty(keyPairsId)){
                        certBase64sMap.put("certKmcRep1",keyPairsId);
                    }

                    callBack.onResult(certBase64sMap,null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onResult(null, new CertApiException(TCAErrCode.ERR_JSON_PARSING));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Every transport failure, whatever its cause, is reported with the single code
                // ERR_ENROLL_CERT_RESPONSE_FAILURE, and the Throwable itself is dropped.
                callBack.onResult(null, new CertApiException(TCAErrCode.ERR_ENROLL_CERT_RESPONSE_FAILURE));
            }
        });
    }

}
