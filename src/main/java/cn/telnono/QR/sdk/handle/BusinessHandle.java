/*
 * Carries out several kinds of scanned QR business request for the locally active user:
 * activation, switching to a new phone, signing, stamp signing, batch signing, authentication,
 * encryption and decryption. Most handlers follow one path. They parse qrCodeModel.d with
 * ParseBusiness into a business object, check that it names the user stored in UserDefaults, and
 * verify the stored certificate with checkCertValidWithMode. They then run the certificate
 * operation and post the outcome through QRNetworkClient. Every outcome reaches
 * QRInnerHandleQrCodeCallBack.onResult as either a string map with a null exception or a null map
 * with a CertApiException. Activation and phone switch are the only handlers here that write the
 * active user ID and token that the other handlers later read.
 */
package cn.telnono.QR.sdk.handle;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.sdk.bean.BaseBean;
import cn.telnono.QR.sdk.bean.QRActiveBean;
import cn.telnono.QR.sdk.bean.QRCertBean;
import cn.telnono.QR.sdk.bean.QRCertKmcBean;
import cn.telnono.QR.sdk.bean.QrsSignBatchBean;
import cn.telnono.QR.sdk.business.ParseBusiness;
import cn.telnono.QR.sdk.business.QrActiveBusiness;
import cn.telnono.QR.sdk.business.QrAuthenBusiness;
import cn.telnono.QR.sdk.business.QrDecryptBusiness;
import cn.telnono.QR.sdk.business.QrEncryptBusiness;
import cn.telnono.QR.sdk.business.QrPhoneBuiness;
import cn.telnono.QR.sdk.business.QrSignBusiness;
import cn.telnono.QR.sdk.business.QrStampBusiness;
import cn.telnono.QR.sdk.callback.QRInnerHandleQrCodeCallBack;
import cn.telnono.QR.sdk.http.QRNetworkClient;
import cn.telnono.QR.sdk.http.callBack.QRHttpCallback;
import cn.telnono.QR.sdk.main.QRErrorCode;
import cn.telnono.QR.sdk.moreuserdb.MoreUserBean;
import cn.telnono.QR.sdk.moreuserdb.MoreUserHelperDao;
import cn.telnono.QR.sdk.qrcode.QrCodeModel;
import cn.telnono.QR.sdk.util.BaseModel;
import cn.telnono.QR.sdk.util.CertStorageUtils;
import cn.telnono.QR.sdk.util.SFQRCConfig;
import cn.telnono.QR.sdk.util.UserDefaults;

import com.google.gson.Gson;
import com.zenlara.callback.DecryptCallBack;
import com.zenlara.callback.SignCallBack;
import com.zenlara.client.SFCertificate;
import com.zenlara.client.SFPkcs7;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Holder of static handlers with no fields. Each call builds its own result map, so separate calls
 * share only what they read through UserDefaults and CertStorageUtils.
 */
public class BusinessHandle {


    /**
     * Activates this device from an activation QR code by sending the code's activeCode and random
     * to the server. On success it records the returned user and token so later handlers treat
     * that user as active. Needs no PIN or certificate, and on success the map holds only
     * "userID".
     */
    public static void handleActiveBusiness(final QrCodeModel qrCodeModel, final QRInnerHandleQrCodeCallBack callBack) {
        // The map is captured by the callbacks below and is filled only on the success path.
        final HashMap<String, String> mapResult = new HashMap<>();
        // The enum value chooses which business type convertBusiness builds from qrCodeModel.d,
        // and the cast on the next line relies on that choice producing a QrActiveBusiness.
        ParseBusiness parseBusiness = new ParseBusiness(qrCodeModel.d, ParseBusiness.QRBusinessEnum.QRActiveBusinessType);
        QrActiveBusiness activeBs = (QrActiveBusiness) parseBusiness.convertBusiness();
        // A null result stops here with a parse-failure code, before any network call is made.
        if (activeBs == null) {
            callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeActiveBusinessDataParseFailure));
            return;
        }
        QRNetworkClient.doActivateWithQrCode(activeBs.activeCode, activeBs.random, new QRHttpCallback<String>(){
            @Override
            public void onSucceed(String json) {
                BaseModel model = new BaseModel();
                BaseBean<QRActiveBean> bean = model.toBean(json, QRActiveBean.class);
                // Only status 11000000 counts as success. Any other status is parsed as an integer
                // and returned as the error code; a reply or status that cannot be read gives
                // ParseResponseFailure.
                if(bean != null && bean.status.equals(BaseBean.CODE_SUCCESS)){
                    QRActiveBean activeBean = bean.data;
                    // A success status with no data body is still reported as an unreadable reply.
                    if(activeBean == null){
                        callBack.onResult(null, new CertApiException(QRErrorCode.ParseResponseFailure));
                        return;
                    }
                    // The user and token are stored twice: as a row in the multi-user database,
                    // and as the current token and active user ID in UserDefaults. The sign,
                    // encrypt, decrypt, stamp, batch and logon-authentication handlers compare the
                    // active user ID against the QR code's username, so this write is what lets
                    // those later scans pass that check.
                    MoreUserHelperDao moreUserHelperDao = new MoreUserHelperDao(SFQRCConfig.qrContext);
                    MoreUserBean moreUserBean = new MoreUserBean();
                    moreUserBean.mUserId = activeBean.user.userName;
                    moreUserBean.mToken = activeBean.token;
                    moreUserHelperDao.addModelToSql(moreUserBean);
                    UserDefaults.saveqrsAuthenToken(activeBean.token);
                    UserDefaults.saveActiveUserID(activeBean.user.userName);
                    mapResult.put("userID", activeBean.user.userName);
                    callBack.onResult(mapResult,null);
                    return;
                }
                // Reached when bean is null or its status is not the success code.
                callBack.onResult(null, new CertApiException(BaseModel.errorCode(bean)));
            }

            @Override
            public void onFailed(Throwable ex) {
                callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
            }
        });

    }

    /**
     * Signs the QR code's plain data with signP7, using the stored signing certificate and the
     * user's PIN, then uploads the Base64 signature under the code's uuid. Checks run in a fixed
     * order: PIN present, payload parsed, user matches, certificate valid, certificate present,
     * data well formed. The first check that fails reports its code and stops. On success the
     * map's "signResult" is the same Base64 string that was uploaded.
     */
    public static void handleSignBusiness(final QrCodeModel qrCodeModel, String safePIN, final QRInnerHandleQrCodeCallBack callBack) {
        final HashMap<String, String> mapResult = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so either kind of PIN is refused before
        // the payload is parsed.
        if (TextUtils.isEmpty(safePIN)) {
            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }
        ParseBusiness parseBusiness = new ParseBusiness(qrCodeModel.d, ParseBusiness.QRBusinessEnum.QrSignBusinessType);
        final QrSignBusiness signBs = (QrSignBusiness) parseBusiness.convertBusiness();
        if (signBs == null) {
            callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeSignBusinessDataParseFailure));
            return;
        }
        // The scanned code must name the user currently stored as active; codes for another
        // account are refused before any certificate work.
        if (!signBs.username.equals(UserDefaults.getActiveUserID())) {
            callBack.onResult(null, new CertApiException(QRErrorCode.CheckQrCodeNotMatchedUser));
            return;
        }
        // Mode 0 always checks the signing certificate, whatever the certificate-use mode is.
        int ret = checkCertValidWithMode(0);
        if (ret != 0) {
            callBack.onResult(null, new CertApiException(ret));
            return;
        }
        final QRCertBean qrsCertBean = CertStorageUtils.getSignCertBean();
        if (qrsCertBean == null) {
            callBack.onResult(null, new CertApiException(QRErrorCode.UserHasNoCert));
            return;
        }
        // plain is URL-decoded first so percent escapes such as %2B become '+' before the pattern
        // check. Text that is not padded standard Base64 is refused as bad input before it reaches
        // Base64.decode.
        if (!isBase64(Uri.decode(signBs.plain))) {
            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }
        // For decoding, the NO_WRAP flag has no effect; the standard Base64 alphabet is used.
        byte[] srcData = Base64.decode(Uri.decode(signBs.plain), Base64.NO_WRAP);
        try {
            SFCertificate certificate = new SFCertificate(qrsCertBean.base64Buffer);
            // The PIN goes to signP7 with the raw bytes. Any error in the callback is replaced by
            // one fixed sign-failure code, so the original cause is not passed on.
            certificate.signP7(srcData, safePIN, new SignCallBack() {
                @Override
                public void onResult(byte[] signature, CertApiException ex) {
                    if (ex != null) {
                        callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeMKeySignFailure));
                        return;
                    }
                    // The active user ID is read again at callback time and sent with the uuid and
                    // signature; the caller hears of success only after the server confirms.
                    String userName = UserDefaults.getActiveUserID();
                    final String sign = new String (Base64.encode(signature, Base64.NO_WRAP));
                    QRNetworkClient.doSendQrCodeSign(userName, signBs.uuid, sign, new QRHttpCallback<String>() {
                        @Override
                        public void onSucceed(String json) {
                            BaseModel model = new BaseModel();
                            BaseBean bean = model.toBean(json, BaseBean.class);
                            if(bean != null && bean.status.equals(BaseBean.CODE_SUCCESS)){
                                mapResult.put("signResult", sign);
                                callBack.onResult(mapResult,null);
                                return;
                            }
                            callBack.onResult(null, new CertApiException(BaseModel.errorCode(bean)));
                        }

                        @Override
                        public void onFailed(Throwable ex) {
                            callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
                        }
                    });

                }
            });

        } catch (CertApiException e) {
            // A CertApiException thrown while building the certificate or starting the signature
            // reaches the caller unchanged. Errors arriving in the sign callback are remapped
            // instead.
            e.printStackTrace();
            callBack.onResult(null, e);
        }
    }

    /**
     * Encrypts the QR code's plain data to the user's certificate and uploads the Base64 result
     * under the code's uuid. No PIN is involved, since only the certificate is used. On success
     * the map's "encResult" holds the uploaded string.
     */
    public static void handleEncryptBusiness(final QrCodeModel qrCodeModel, final QRInnerHandleQrCodeCallBack callBack) {
        final HashMap<String, String> mapResult = new HashMap<>();
        ParseBusiness parseBusiness = new ParseBusiness(qrCodeModel.d, ParseBusiness.QRBusinessEnum.QrEncryptBusinessType);


        final QrEncryptBusiness encryBs = (QrEncryptBusiness) parseBusiness.convertBusiness();
        if (encryBs == null) {
            callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeEncBusinessDataResponseFailure));
            return;
        }
        if (!encryBs.username.equals(UserDefaults.getActiveUserID())) {
            callBack.onResult(null, new CertApiException(QRErrorCode.CheckQrCodeNotMatchedUser));
            return;
        }

        // Mode 1 checks the encryption certificate only when the use mode is "1"; for any other
        // use mode it checks the signing certificate.
        int ret = checkCertValidWithMode(1);
        if (ret != 0) {
            callBack.onResult(null, new CertApiException(ret));
            return;
        }

        String certBase64Data;
        // Only the exact value "0" selects the signing certificate here; any other value uses
        // CertStorageUtils.getEncCertBean.
        if (UserDefaults.getQrCertUseMode().equals("0")) {
            //单证书模式,公钥
            final QRCertBean qrsCertBean = CertStorageUtils.getSignCertBean();
            if (qrsCertBean == null) {
                callBack.onResult(null, new CertApiException(QRErrorCode.UserHasNoCert));
                return;
            }
            certBase64Data = qrsCertBean.base64Buffer;
        } else {
            final QRCertKmcBean qrCertBean = CertStorageUtils.getEncCertBean();
            if (qrCertBean == null) {
                callBack.onResult(null, new CertApiException(QRErrorCode.UserHasNoCert));
                return;
            }
            certBase64Data = qrCertBean.base64Buffer;
        }


        try {

            // The certificate is built before plain is checked, so a certificate the constructor
            // rejects is reported through the catch even when plain is also malformed.
            SFCertificate certificate = new SFCertificate(certBase64Data);

            //解base64
            if (!isBase64(Uri.decode(encryBs.plain))) {
                callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
                return;
            }
            byte[] decodeData = Base64.decode(Uri.decode(encryBs.plain), Base64.NO_WRAP);
            // encryptP7 returns its bytes directly rather than through a callback, and a null
            // return is reported as an encryption failure.
            byte[] encResult = certificate.encryptP7(decodeData);
            if (encResult == null) {
                callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeEncryptDataFailure));
                return;
            }
            // Declared final so the upload callback can put this same string into the result map.
            final String encData = Base64.encodeToString(encResult, Base64.NO_WRAP);
            QRNetworkClient.doSendQrCodeEncrypt(UserDefaults.getActiveUserID()
                    , encryBs.uuid, encData, new QRHttpCallback<String>() {
                        @Override
                        public void onFailed(Throwable ex) {
                            callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
                        }

                        @Override
                        public void onSucceed(String json) {
                            BaseModel model = new BaseModel();
                            BaseBean bean = model.toBean(json, BaseBean.class);
                            if (bean != null && bean.status.equals(BaseBean.CODE_SUCCESS)) {
                                mapResult.put("encResult", encData);
                                callBack.onResult(mapResult, null);
                                return;
                            }
                            callBack.onResult(null, new CertApiException(BaseModel.errorCode(bean)));

                        }
                    });

        } catch (CertApiException e) {
            e.printStackTrace();
            callBack.onResult(null, e);
        }

    }

    /**
     * Registers this device as a user's new phone from a switch-device QR code by sending its uuid
     * and random. The reply is handled exactly as in activation: the returned user and token are
     * stored, and that user becomes the active one.
     */
    public static void handlePhoneBusiness(final QrCodeModel qrCodeModel, final QRInnerHandleQrCodeCallBack callBack) {
        final HashMap<String, String> mapResult = new HashMap<>();
        ParseBusiness parseBusiness = new ParseBusiness(qrCodeModel.d, ParseBusiness.QRBusinessEnum.QrPhoneBusinessType);
        QrPhoneBuiness phoneBuiness = (QrPhoneBuiness) parseBusiness.convertBusiness();
        if (phoneBuiness == null) {
            callBack.onResult(null, new CertApiException(QRErrorCode.SwitchDeviceBusinessDataPareseFailure));
            return;
        }
        QRNetworkClient.doActiveSwitchNewPhone(phoneBuiness.uuid, phoneBuiness.random, new QRHttpCallback<String>(){
            @Override
            public void onSucceed(String json) {
                BaseModel model = new BaseModel();
                // The reply is read as a QRActiveBean, the same shape as an activation reply, so
                // "userID" comes from the server's user record.
                BaseBean<QRActiveBean> bean = model.toBean(json, QRActiveBean.class);
                if(bean != null && bean.status.equals(BaseBean.CODE_SUCCESS)){
                    QRActiveBean activeBean = bean.data;
                    if(activeBean == null){
                        callBack.onResult(null, new CertApiException(QRErrorCode.ParseResponseFailure));
                        return;
                    }
                    MoreUserHelperDao moreUserHelperDao = new MoreUserHelperDao(SFQRCConfig.qrContext);
                    MoreUserBean moreUserBean = new MoreUserBean();
                    moreUserBean.mUserId = activeBean.user.userName;
                    moreUserBean.mToken = activeBean.token;
                    moreUserHelperDao.addModelToSql(moreUserBean);
                    UserDefaults.saveqrsAuthenToken(activeBean.token);
                    UserDefaults.saveActiveUserID(activeBean.user.userName);
                    mapResult.put("userID", activeBean.user.userName);
                    callBack.onResult(mapResult,null);
                    return;
                }
                callBack.onResult(null, new CertApiException(BaseModel.errorCode(bean)));
            }

            @Override
            public void onFailed(Throwable ex) {
                callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
            }
        });
    }

    /**
     * Answers an authentication QR code by signing the code's random value with the signing
     * certificate and PIN. The Base64 signature is then sent to one of two server calls, chosen by
     * authType. isLogon decides whether the code must name the active user. On success the map's
     * "userID" is the locally active user ID, not the username in the code.
     */
    public static void handleAuthenBusiness(final QrCodeModel qrCodeModel, String safePIN, Boolean isLogon, final String authType, final QRInnerHandleQrCodeCallBack callBack) {
        final HashMap<String, String> mapResult = new HashMap<>();
        if (TextUtils.isEmpty(safePIN)) {
            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        ParseBusiness parseBusiness = new ParseBusiness(qrCodeModel.d, ParseBusiness.QRBusinessEnum.QrAuthenBusinessType);
        final QrAuthenBusiness authenBs = (QrAuthenBusiness) parseBusiness.convertBusiness();
        if (authenBs == null) {
            callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeAuthenBusinessDataParseFailure));
            return;
        }

        // The && short-circuits, so with isLogon false the username is never compared and any
        // account name in the code is accepted.
        if (isLogon && !authenBs.username.equals(UserDefaults.getActiveUserID())) {
            callBack.onResult(null, new CertApiException(QRErrorCode.CheckQrCodeNotMatchedUser));
            return;
        }
        int ret = checkCertValidWithMode(0);
        if (ret != 0) {
            callBack.onResult(null, new CertApiException(ret));
            return;
        }

        final QRCertBean qrsCertBean = CertStorageUtils.getSignCertBean();
        if (qrsCertBean == null) {
            callBack.onResult(null, new CertApiException(QRErrorCode.UserHasNoCert));
            return;
        }

        try {
            SFCertificate certificate = new SFCertificate(qrsCertBean.base64Buffer);
            //random 进行签名
            certificate.signP7(authenBs.random.getBytes(), safePIN, new SignCallBack() {
                @Override
                public void onResult(byte[] signPlain, CertApiException ex) {
                    if (ex != null) {
                        callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeAuthenSignFailure));
                        return;
                    }
                    // authType "1" sends user name, uuid and signature to the
                    // identity-authentication call. Any other value uses the logon call, which
                    // receives no user name.
                    if (authType.equals("1")) {
                        //base64
                        final String sign = new String (Base64.encode(signPlain, Base64.NO_WRAP));
                        final String userName = UserDefaults.getActiveUserID();
                        QRNetworkClient.doSendQrCodeIdentityAuthen(userName, authenBs.uuid, sign, new QRHttpCallback<String>() {
                            @Override
                            public void onSucceed(String json) {
                                BaseModel model = new BaseModel();
                                BaseBean bean = model.toBean(json, BaseBean.class);
                                if(bean != null && bean.status.equals(BaseBean.CODE_SUCCESS)){
                                    mapResult.put("userID", userName);
                                    callBack.onResult(mapResult,null);
                                    return;
                                }
                                callBack.onResult(null, new CertApiException(BaseModel.errorCode(bean)));
                            }

                            @Override
                            public void onFailed(Throwable ex) {
                                callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
                            }
                        });

                    } else {
                        //base64
                        final String sign = new String (Base64.encode(signPlain, Base64.NO_WRAP));
                        // userName is read only for the result map; doSendLogonAuthenWithUuid
                        // itself gets just uuid and signature.
                        final String userName = UserDefaults.getActiveUserID();
                        QRNetworkClient.doSendLogonAuthenWithUuid(authenBs.uuid, sign, new QRHttpCallback<String>() {
                            @Override
                            public void onSucceed(String json) {
                                BaseModel model = new BaseModel();
                                BaseBean bean = model.toBean(json, BaseBean.class);
                                if(bean != null && bean.status.equals(BaseBean.CODE_SUCCESS)){
                                    mapResult.put("userID", userName);
                                    callBack.onResult(mapResult,null);
                                    return;
                                }
                                callBack.onResult(null, new CertApiException(BaseModel.errorCode(bean)));
                            }

                            @Override
                            public void onFailed(Throwable ex) {
                                callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
                            }
                        });
                    }
                }
            });

        } catch (CertApiException e) {
            e.printStackTrace();
            callBack.onResult(null, e);
        }
    }

    /**
     * Decrypts the QR code's secretData with the PIN and uploads the plaintext as Base64 under the
     * code's uuid. On success it returns the plaintext as a string in "decResult".
     */
    public static void handleDecryptBusiness(final QrCodeModel qrCodeModel, String safePIN, final QRInnerHandleQrCodeCallBack callBack) {
        final HashMap<String, String> mapResult = new HashMap<>();
        if (TextUtils.isEmpty(safePIN)) {
            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }
        ParseBusiness parseBusiness = new ParseBusiness(qrCodeModel.d, ParseBusiness.QRBusinessEnum.QrDecryptBusinessType);
        final QrDecryptBusiness decBs = (QrDecryptBusiness) parseBusiness.convertBusiness();

        if (decBs == null) {
            callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeDecryptBusinessDataParseFailure));
            return;
        }

        if (!decBs.username.equals(UserDefaults.getActiveUserID())) {
            callBack.onResult(null, new CertApiException(QRErrorCode.CheckQrCodeNotMatchedUser));
            return;
        }

        //base64 解二次
        byte[] encBase64Data = {};
        // The pattern check and the decode share one try block. A string that fails the pattern
        // gives ErrorParametersInput, while an exception thrown during decoding gives
        // DecodeBase64Fail.
        try {
            if (!isBase64(Uri.decode(decBs.secretData))) {
                callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
                return;
            }
            encBase64Data = Base64.decode(Uri.decode(decBs.secretData), Base64.NO_WRAP);
        } catch (Exception e) {
            callBack.onResult(null, new CertApiException(QRErrorCode.DecodeBase64Fail));
            return;
        }

        if (encBase64Data == null) {
            callBack.onResult(null, new CertApiException(QRErrorCode.DecodeBase64Fail));
            return;
        }

        try {
            // The decoded bytes are parsed by SFPkcs7 before the certificate check. An unparsable
            // message therefore fails through the catch even when the stored certificate has
            // expired.
            SFPkcs7 pkcs7 = new SFPkcs7(encBase64Data);
            int ret = checkCertValidWithMode(1);
            if (ret != 0) {
                callBack.onResult(null, new CertApiException(ret));
                return;
            }
            // The certificate handed to decryptMessage is the one pkcs7.getEncCert returns from
            // the message. checkCertValidWithMode above checks the certificate held in
            // CertStorageUtils instead.
            pkcs7.decryptMessage(pkcs7.getEncCert(), safePIN, new DecryptCallBack() {
                @Override
                public void onResult(byte[] decryptedData, CertApiException ex) {
                    if (ex != null) {
                        callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeDecryptDataFailure));
                        return;
                    }
                    //base64
                    final String plain = Base64.encodeToString(decryptedData, Base64.NO_WRAP);
                    QRNetworkClient.doSendQrCodeDecrypt(UserDefaults.getActiveUserID(), decBs.uuid, plain, new QRHttpCallback<String>() {
                        @Override
                        public void onSucceed(String json) {
                            BaseModel model = new BaseModel();
                            BaseBean bean = model.toBean(json, BaseBean.class);
                            if(bean != null && bean.status.equals(BaseBean.CODE_SUCCESS)){
                                // The uploaded text is decoded back to the decrypted bytes and
                                // turned into a String with the platform default charset. Example:
                                // bytes 0x68 0x69 are uploaded as "aGk=" and appear in the map as
                                // "hi".
                                byte[] decodeData = Base64.decode(plain.getBytes(), Base64.DEFAULT);
                                String decResult = new String(decodeData);
                                mapResult.put("decResult", decResult);
                                callBack.onResult(mapResult,null);
                                return;
                            }
                            callBack.onResult(null, new CertApiException(BaseModel.errorCode(bean)));
                        }

                        @Override
                        public void onFailed(Throwable ex) {
                            callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
                        }
                    });

                }
            });
        } catch (CertApiException e) {
            e.printStackTrace();
            callBack.onResult(null, e);
        }

    }

    /**
     * Signs the plain data of a stamp QR code and uploads the signature together with the signing
     * certificate's hexMd5Buffer. sealSignType "P1" selects signRaw, and any other value selects
     * signP7; the two branches differ only in that call. On success the map's "signResult" holds
     * the uploaded signature.
     */
    public static void handleSignStampBusiness(final QrCodeModel qrCodeModel, String safePIN, final QRInnerHandleQrCodeCallBack callBack) {
        final HashMap<String, String> mapResult = new HashMap<>();
        if (TextUtils.isEmpty(safePIN)) {
            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }
        // The payload is parsed with the QrSignPDFBusinessType entry, and the cast below assumes
        // that entry yields a QrStampBusiness.
        ParseBusiness parseBusiness = new ParseBusiness(qrCodeModel.d, ParseBusiness.QRBusinessEnum.QrSignPDFBusinessType);
        final QrStampBusiness pdfBusiness = (QrStampBusiness) parseBusiness.convertBusiness();

        if (pdfBusiness == null) {
            callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeSignBusinessDataParseFailure));
            return;
        }
        if (!pdfBusiness.username.equals(UserDefaults.getActiveUserID())) {
            callBack.onResult(null, new CertApiException(QRErrorCode.CheckQrCodeNotMatchedUser));
            return;
        }

        //校验证书有效期
        int ret = checkCertValidWithMode(0);
        if (ret != 0) {
            callBack.onResult(null, new CertApiException(ret));
            return;
        }

        //拿签名证书
        final QRCertBean qrsCertBean = CertStorageUtils.getSignCertBean();
        if (qrsCertBean == null) {
            callBack.onResult(null, new CertApiException(QRErrorCode.UserHasNoCert));
            return;
        }
        // plain is URL-decoded and checked as in handleSignBusiness before it is decoded.
        if (!isBase64(Uri.decode(pdfBusiness.plain))) {
            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }
        byte[] srcData = Base64.decode(Uri.decode(pdfBusiness.plain), Base64.NO_WRAP);
        try {
            SFCertificate certificate = new SFCertificate(qrsCertBean.base64Buffer);
            if (pdfBusiness.sealSignType.equals("P1")) {
                certificate.signRaw(srcData, safePIN, new SignCallBack() {
                    @Override
                    public void onResult(byte[] signature, CertApiException ex) {
                        if (ex != null) {
                            callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeMKeySignFailure));
                            return;
                        }
                        String userName = UserDefaults.getActiveUserID();
                        final String sign = new String (Base64.encode(signature, Base64.NO_WRAP));
                        QRNetworkClient.doSendQrCodeStamp(userName, pdfBusiness.uuid, sign, qrsCertBean.hexMd5Buffer, new QRHttpCallback<String>() {
                            @Override
                            public void onSucceed(String json) {
                                BaseModel model = new BaseModel();
                                BaseBean bean = model.toBean(json, BaseBean.class);
                                if(bean != null && bean.status.equals(BaseBean.CODE_SUCCESS)){
                                    mapResult.put("signResult", sign);
                                    callBack.onResult(mapResult,null);
                                    return;
                                }
                                callBack.onResult(null, new CertApiException(BaseModel.errorCode(bean)));
                            }

                            @Override
                            public void onFailed(Throwable ex) {
                                callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
                            }
                        });
                    }
                });
            } else {
                // Every sealSignType other than exactly "P1" lands here, and its upload is
                // identical to the branch above.
                certificate.signP7(srcData, safePIN, new SignCallBack() {
                    @Override
                    public void onResult(byte[] signature, CertApiException ex) {
                        if (ex != null) {
                            callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeMKeySignFailure));
                            return;
                        }
                        String userName = UserDefaults.getActiveUserID();
                        final String sign = new String (Base64.encode(signature, Base64.NO_WRAP));
                        QRNetworkClient.doSendQrCodeStamp(userName, pdfBusiness.uuid, sign, qrsCertBean.hexMd5Buffer, new QRHttpCallback<String>() {
                            @Override
                            public void onSucceed(String json) {
                                BaseModel model = new BaseModel();
                                BaseBean bean = model.toBean(json, BaseBean.class);
                                if(bean != null && bean.status.equals(BaseBean.CODE_SUCCESS)){
                                    mapResult.put("signResult", sign);
                                    callBack.onResult(mapResult,null);
                                    return;
                                }
                                callBack.onResult(null, new CertApiException(BaseModel.errorCode(bean)));
                            }

                            @Override
                            public void onFailed(Throwable ex) {
                                callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
                            }
                        });
                    }
                });
            }
        } catch (CertApiException e) {
            e.printStackTrace();
            callBack.onResult(null, e);
        }
    }

    /**
     * Signs a batch named by a QR code in five stages. It checks the PIN, user and signing
     * certificate, then fetches the encrypted batch by uuid. Next it decrypts the batch with the
     * PIN and passes the URL-decoded text to BatchSignLoader for signing. Finally it uploads the
     * resulting map as Base64 JSON. safePIN is final because both the decryption and the loader
     * use it.
     */
    public static void handleBatchSignBusiness(final QrCodeModel qrCodeModel, final String safePIN, final QRInnerHandleQrCodeCallBack callBack) {
        final HashMap<String, String> mapResult = new HashMap<>();
        if (TextUtils.isEmpty(safePIN)) {
            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }
        // The code is parsed as the same QrSignBusinessType used for a single signature; only uuid
        // and username are read from it here.
        ParseBusiness parseBusiness = new ParseBusiness(qrCodeModel.d, ParseBusiness.QRBusinessEnum.QrSignBusinessType);
        final QrSignBusiness qrsignBusiness = (QrSignBusiness) parseBusiness.convertBusiness();

        if (qrsignBusiness == null) {
            callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeSignBusinessDataParseFailure));
            return;
        }
        if (!qrsignBusiness.username.equals(UserDefaults.getActiveUserID())) {
            callBack.onResult(null, new CertApiException(QRErrorCode.CheckQrCodeNotMatchedUser));
            return;
        }

        // Only the signing certificate is checked before the fetch; the certificate used for
        // decryption is checked after the batch arrives.
        int ret = checkCertValidWithMode(0);
        if (ret != 0) {
            callBack.onResult(null, new CertApiException(ret));
            return;
        }

        QRNetworkClient.doGetBatchSignData(qrsignBusiness.uuid, new QRHttpCallback<String>() {
            @Override
            public void onSucceed(String json) {
                BaseModel model = new BaseModel();
                BaseBean<QrsSignBatchBean> bean = model.toBean(json, QrsSignBatchBean.class);
                // The test is inverted to return early, but the outcome matches the other
                // handlers: a null bean or a non-success status gives BaseModel.errorCode(bean).
                if (bean == null || !bean.status.equals(BaseBean.CODE_SUCCESS)) {
                    callBack.onResult(null, new CertApiException(BaseModel.errorCode(bean)));
                    return;
                }
                QrsSignBatchBean signBatchBean =  bean.data;
                if (signBatchBean == null) {
                    callBack.onResult(null, new CertApiException(QRErrorCode.ParseResponseFailure));
                    return;
                }
                try {
                    // signdata goes straight to SFPkcs7, without the URL and Base64 decoding
                    // applied to QR fields in the other handlers.
                    SFPkcs7 pkcs7 = new SFPkcs7(signBatchBean.signdata);
                    // Mode 1 checks the encryption certificate when the use mode is "1", otherwise
                    // the signing certificate, before decryption starts.
                    int ret = BusinessHandle.checkCertValidWithMode(1);
                    if (ret != 0) {
                        callBack.onResult(null, new CertApiException(ret));
                        return;
                    }
                    pkcs7.decryptMessage(pkcs7.getEncCert(), safePIN, new DecryptCallBack() {
                        @Override
                        public void onResult(byte[] decryptedData, CertApiException ex) {
                            if (ex != null) {
                                callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeDecryptDataFailure));
                                return;
                            }
                            // The decrypted bytes become a String with the platform default
                            // charset and are then URL-decoded. The result is the input text
                            // handed to BatchSignLoader.
                            String inputStr = new String(decryptedData);
                            inputStr = Uri.decode(inputStr);
                            //拿签名证书
                            final QRCertBean signCertBean = CertStorageUtils.getSignCertBean();
                            boolean isValid = MKeyHandle.handleVerifyCertValidDate(signCertBean.base64Buffer);
                            if(!isValid){
                                callBack.onResult(null, new CertApiException(-1));
                                return;
                            }
                            try {
                                new SFCertificate(signCertBean.base64Buffer);
                                // The outer callBack is also given to BatchSignLoader, and work()
                                // starts it. This inner callback acts only on the map the loader
                                // returns.
                                new BatchSignLoader(safePIN, inputStr, signCertBean, new BatchSignLoader.CallBack() {
                                    @Override
                                    public void callback(HashMap<String, String> map) {
                                        // The map is serialised with Gson and the JSON text is
                                        // Base64-encoded. Example: {"a":"b"} becomes eyJhIjoiYiJ9.
                                        // An empty map triggers no upload and no callback from
                                        // this method.
                                        if(map.size() > 0){
                                            Gson gson = new Gson();
                                            final String signVal = Base64.encodeToString(gson.toJson(map).getBytes(), Base64.NO_WRAP);
                                                   QRNetworkClient.doUploadBatchSignData(qrsignBusiness.uuid, signVal, new QRHttpCallback<String>() {
                                                       @Override
                                                       public void onSucceed(String json) {
                                                           BaseBean bean = new BaseModel().toBean(json, BaseBean.class);
                                                           if (bean != null && bean.status.equals(BaseBean.CODE_SUCCESS)) {
                                                               // The result is the uploaded Base64 JSON as a whole,
                                                               // not the individual signatures inside it.
                                                               mapResult.put("signResult", signVal);
                                                               callBack.onResult(mapResult,null);
                                                               return;
                                                           }
                                                           callBack.onResult(null, new CertApiException(BaseModel.errorCode(bean)));
                                                       }

                                                       @Override
                                                       public void onFailed(Throwable ex) {
                                                           callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
                                                       }
                                                   });
                                        }
                                    }
                                }, callBack).work();
                            } catch (CertApiException e) {
                                e.printStackTrace();
                                callBack.onResult(null, e);
                            }

                        }
                    });
                } catch (CertApiException e) {
                    e.printStackTrace();
                    callBack.onResult(null, e);
                }
            }

            @Override
            public void onFailed(Throwable ex) {
                callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
            }
        });
    }


    // 根据模式和使用模式转换出不同证书
    public static int checkCertValidWithMode(int type) {
        // Returns 0 when the chosen certificate exists and passes
        // MKeyHandle.handleVerifyCertValidDate, and an error code otherwise. Type 1 with use mode
        // "1" picks the encryption certificate, and every other combination picks the signing
        // certificate. Example: type 1 with use mode "0" checks the signing certificate, which is
        // also the one encryption uses in that mode.
        String certBase64Data = null;
        if (type == 1 && UserDefaults.getQrCertUseMode().equals("1")) {
            final QRCertKmcBean qrCertBean = CertStorageUtils.getEncCertBean();
            if (qrCertBean == null) {
                return QRErrorCode.UserHasNoEncCert;
            }
            certBase64Data = qrCertBean.base64Buffer;
        } else {
            final QRCertBean qrsCertBean = CertStorageUtils.getSignCertBean();
            if (qrsCertBean == null) {
                return QRErrorCode.UserHasNoCert;
            }
            certBase64Data = qrsCertBean.base64Buffer;
        }
        // The chosen certificate's Base64 data is passed to handleVerifyCertValidDate, and a false
        // return maps to CERT_STATUS_OUT_DATE.
        if (!MKeyHandle.handleVerifyCertValidDate(certBase64Data)) {
            return QRErrorCode.CERT_STATUS_OUT_DATE;
        }

        return 0;    // 验证合法返回0
    }

    /**
     * Accepts only standard-alphabet Base64 whose length is a non-zero multiple of four, with at
     * most two '=' characters and only at the end. Examples: "TWFu" and "TWE=" match, while "TWE",
     * "TW=u" and the empty string do not. Whitespace, line breaks and the URL-safe '-' and '_'
     * characters all fail the match.
     */
    private static boolean isBase64(String str) {
        String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.matches(base64Pattern, str);
    }


}
