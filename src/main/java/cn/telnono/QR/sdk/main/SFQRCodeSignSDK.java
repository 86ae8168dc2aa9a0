/*
 * Static facade over QR-code activation, certificate issuance and QR-driven signing, encryption
 * and decryption, plus device switching, PIN management and seal queries. Most public methods
 * check their arguments first, then the SDK state through CommonHandle, and only then call
 * QRNetworkClient, SFTCA or MKeyHandle; every result goes back through the callback that was
 * passed in. No fields live in this class: shared state sits in UserDefaults (active user ID,
 * tokens, certificate info, server URL and certificate), in SFQRCConfig (context, init flag, mode,
 * QR verification certificate) and in the MoreUserHelperDao user table. sdkInit must succeed
 * before the guarded calls, and an activated user must exist before the guarded certificate and QR
 * operations. QR operations go through parseAndVerifyQrCode, then innerHandleBusinessQrCode
 * dispatches them to BusinessHandle by the string in t. Enrolment, update and replacement all end
 * in parseAndImportResponsedCert.
 */
package cn.telnono.QR.sdk.main;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.sdk.bean.BaseBean;
import cn.telnono.QR.sdk.bean.QRActiveBean;
import cn.telnono.QR.sdk.bean.QRCertBean;
import cn.telnono.QR.sdk.bean.QRCertDetailBean;
import cn.telnono.QR.sdk.bean.QRCertKmcBean;
import cn.telnono.QR.sdk.bean.QRGetQrCodeBean;
import cn.telnono.QR.sdk.bean.QRLoginMsgBean;
import cn.telnono.QR.sdk.bean.QRMKeyServerInfoBean;
import cn.telnono.QR.sdk.bean.QROutsideUserBean;
import cn.telnono.QR.sdk.bean.QRReplacePhoneStautsBean;
import cn.telnono.QR.sdk.bean.QRUserBean;
import cn.telnono.QR.sdk.bean.QRsUserBean;
import cn.telnono.QR.sdk.callback.QRAuthenUserCallBack;
import cn.telnono.QR.sdk.callback.QRChangeDeviceImgCallBack;
import cn.telnono.QR.sdk.callback.QRChangeDeviceStatusCallBack;
import cn.telnono.QR.sdk.callback.QRCommonCallBack;
import cn.telnono.QR.sdk.callback.QRDencryptCallBack;
import cn.telnono.QR.sdk.callback.QREncryptCallBack;
import cn.telnono.QR.sdk.callback.QRGenCsrCallBack;
import cn.telnono.QR.sdk.callback.QRGetAuthCodeCallBack;
import cn.telnono.QR.sdk.callback.QRGetCertInfoCallBack;
import cn.telnono.QR.sdk.callback.QRGetCertListCallBack;
import cn.telnono.QR.sdk.callback.QRGetUserInfoCallBack;
import cn.telnono.QR.sdk.callback.QRHandleQrCodeCallBack;
import cn.telnono.QR.sdk.callback.QRInnerHandleQrCodeCallBack;
import cn.telnono.QR.sdk.callback.QRLoginCallBack;
import cn.telnono.QR.sdk.callback.QRParseCodeCallBack;
import cn.telnono.QR.sdk.callback.QRParseCustomQrCodeCallBack;
import cn.telnono.QR.sdk.callback.QRSendMsgCallBack;
import cn.telnono.QR.sdk.callback.QRSignCodeCallBack;
import cn.telnono.QR.sdk.callback.QrActiveCallBack;
import cn.telnono.QR.sdk.callback.SealDataCallBack;
import cn.telnono.QR.sdk.handle.BusinessHandle;
import cn.telnono.QR.sdk.handle.CommonHandle;
import cn.telnono.QR.sdk.handle.MKeyHandle;
import cn.telnono.QR.sdk.http.QRNetworkClient;
import cn.telnono.QR.sdk.http.callBack.QRHttpCallback;
import cn.telnono.QR.sdk.moreuserdb.MoreUserBean;
import cn.telnono.QR.sdk.moreuserdb.MoreUserHelperDao;
import cn.telnono.QR.sdk.qrcode.QrCodeModel;
import cn.telnono.QR.sdk.qrcode.QrCodeVerify;
import cn.telnono.QR.sdk.qrcode.SealDataModel;
import cn.telnono.QR.sdk.util.BaseModel;
import cn.telnono.QR.sdk.util.CertStorageUtils;
import cn.telnono.QR.sdk.util.QrCodeParse;
import cn.telnono.QR.sdk.util.SFQRCConfig;
import cn.telnono.QR.sdk.util.UserDefaults;

import com.google.gson.Gson;
import com.zenlara.callback.CommonCallBack;
import com.zenlara.callback.GenCsrCallBack;
import com.zenlara.callback.SignCallBack;
import com.zenlara.callback.PinCallBack;
import com.zenlara.client.SFCertStore;
import com.zenlara.client.SFCertificate;
import com.zenlara.client.SFCsr;
import com.zenlara.client.SFTCA;
import com.zenlara.utils.AuthUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class declares no fields, so two calls share only what
 * UserDefaults, SFQRCConfig and the user database hold.
 */
public class SFQRCodeSignSDK {

    /**
     * 获取当前用户ID
     *
     * @return 当前用户ID
     */
    public static String getCurrentUserID() {

        // Reads the stored active user ID. setUser and messageActive write this value, and
        // sdkInit, certificate enrolment and the upload and query methods read it back.
        return UserDefaults.getActiveUserID();
    }

    /**
     * 判断指定userID是否被扫码激活
     *
     * @param userID 用户ID
     * @return bool
     */
    public static boolean checkUserActiveStatus(String userID) {
        /*
         *  判断userID是否在moreUserBeanDB中，存在则返回true。
         */
        if (TextUtils.isEmpty(userID)) {

            // A null or empty ID returns false at once, without opening the user database.
            return false;
        }

        // A new DAO is created over SFQRCConfig.qrContext on each call, so no database handle is
        // kept between calls.
        MoreUserHelperDao userHelper = new MoreUserHelperDao(SFQRCConfig.qrContext);
        MoreUserBean userBean = userHelper.queryModelByUserId(userID);
        // A row counts as activated only when it exists and its mUserId is non-null. messageActive
        // inserts rows of this kind.
        if (userBean != null && userBean.mUserId != null) {

            return true;
        }
        return false;
    }

    /**
     * 判断指定userID是否已有签名证书
     *
     * @param userID 用户ID
     * @return bool
     */
    public static boolean checkUserHasCert(String userID) {
        /*
         *  判断userID在moreUserBeanDB中的记录是否含有签名证书信息，有则返回true。
         */
        if (TextUtils.isEmpty(userID)) {

            // An empty ID gives false here too, so an empty ID never counts as having a
            // certificate.
            return false;
        }

        MoreUserHelperDao userHelper = new MoreUserHelperDao(SFQRCConfig.qrContext);
        MoreUserBean userBean = userHelper.queryModelByUserId(userID);
        // Only mSignCertInfo is consulted. A row with an encryption certificate but no signing
        // certificate info still gives false.
        if (userBean != null && userBean.mSignCertInfo != null) {

            return true;
        }
        return false;
    }

    /**
     * 选择指定身份进行操作
     *
     * @param userID 用户ID
     */
    public static void setUser(String userID, final QRCommonCallBack callBack) {
        // Each early failure in this method calls callBack.onResult synchronously, on the caller's
        // thread, before any stored value is touched.
        if (TextUtils.isEmpty(userID)) {

            callBack.onResult(new CertApiException(QRErrorCode.AppointUserIdIsNull));
            return;
        }

        MoreUserHelperDao userHelper = new MoreUserHelperDao(SFQRCConfig.qrContext);
        MoreUserBean userBean = userHelper.queryModelByUserId(userID);
        // An unknown ID is reported before UserDefaults is written, so the previous active user
        // stays selected in that case.
        if (userBean == null) {

            callBack.onResult(new CertApiException(QRErrorCode.UserIsNotExist));
            return;
        }

        // The row's fields are copied into UserDefaults. Concatenating with "" turns a null field
        // into the text "null" rather than storing null, so readers of these keys see that text.
        UserDefaults.saveActiveUserID(userID + "");
        UserDefaults.saveqrsAuthenToken(userBean.mToken + "");
        UserDefaults.saveSignCertInfo(userBean.mSignCertInfo + "");
        UserDefaults.saveEncCertInfo(userBean.mEncryptCertInfo + "");
        UserDefaults.saveCertMode(userBean.mCertMode + "");

        // The UserDefaults writes above have already happened, so they stay in place even when
        // this comparison fails and UserIsNotExist is reported.
        if (userBean.mUserId != null && userBean.mUserId.equals(userID)) {
            // The account is switched inside SFTCA only when CommonHandle.checkMKeyStatus()
            // returns 0. Otherwise only the stored defaults change and success is still reported.
            if (CommonHandle.checkMKeyStatus() == 0) {

                SFTCA.selectAccount(userID);
            }

            callBack.onResult(null);
        } else {
            callBack.onResult(new CertApiException(QRErrorCode.UserIsNotExist));
        }
    }

    /**
     * 发送验证码,获取QRserver里预置的用户PIN使用
     *
     * @param phone 手机号
     */
    public static void getLoginMsgCode(final String phone, final QRGetAuthCodeCallBack callBack) {
        // Checks run in this order: empty phone, then SDK initialisation, and only then is a
        // request sent. Each rejection is delivered synchronously.
        if (TextUtils.isEmpty(phone)) {

            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        int errorCode = CommonHandle.checkSdkInitStatus();
        if (errorCode != 0) {

            callBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        QRNetworkClient.getLoginMsgCode(phone, new QRHttpCallback<String>() {
            @Override
            public void onSucceed(String s) {
                // BaseModel maps the JSON into a BaseBean. A null bean or a status other than
                // CODE_SUCCESS becomes an exception whose code comes from BaseModel.errorCode,
                // which receives the possibly null bean.
                BaseBean<QRsUserBean> baseBean = new BaseModel().toBean(s, QRsUserBean.class);
                if (baseBean == null || !baseBean.status.equals(BaseBean.CODE_SUCCESS)) {
                    callBack.onResult(null, new CertApiException(BaseModel.errorCode(baseBean)));
                    return;
                }

                QRsUserBean qrsUserBean = baseBean.data;
                // A success status with no data body is still treated as a failed parse.
                if (qrsUserBean == null) {

                    callBack.onResult(null, new CertApiException(QRErrorCode.ParseResponseFailure));
                    return;
                }
                //返回消息标识符
                callBack.onResult(qrsUserBean.uuid, null);
            }

            @Override
            public void onFailed(Throwable t) {

                // Any transport failure becomes the single HttpConnectResponseFailure code, and
                // the Throwable itself is not passed on.
                callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
            }
        });
    }

    /**
     * 获取当前登录用户所属的各服务平台下的用户信息
     *
     * @param isFirst  是否首次登录，"true"或"false"
     * @param msgCode  SDK获取到的短信验证码
     */
    public static void doLogin(final String isFirst, final String msgCode, final String uuid, final QRLoginCallBack callBack) {

        // No phone, initialisation or argument check comes first. isFirst, msgCode and uuid go to
        // the request exactly as given.
        QRNetworkClient.doLogin(isFirst, msgCode, uuid, new QRHttpCallback<String>() {
            @Override
            public void onSucceed(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // org.json is used instead of BaseModel because data is a map keyed by
                    // platform name, not a fixed bean. A non-success status string is parsed as an
                    // integer and used directly as the error code.
                    if (!jsonObject.getString(BaseBean.FIELD_STATUS).equals(BaseBean.CODE_SUCCESS)) {
                        callBack.onResult(null, new CertApiException(Integer.parseInt(jsonObject.getString(BaseBean.FIELD_STATUS))));
                        return;
                    }

                    // The login token is saved before data is walked, so it stays stored even when
                    // a later missing field ends the parse with ParseResponseFailure.
                    UserDefaults.saveqrsLoginToken(jsonObject.getString("loginToken"));
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    // Each key of data becomes one QRLoginMsgBean named after that key, and the
                    // array under the key supplies that platform's user entries.
                    Iterator<String> keyItr = dataObj.keys();
                    ArrayList<QRLoginMsgBean> loginMsgBeans = new ArrayList<>();

                    while (keyItr.hasNext()) {
                        QRLoginMsgBean loginMsgBean = new QRLoginMsgBean();
                        String key = keyItr.next();
                        loginMsgBean.PlatformName = key;

                        // The value under each key is cast straight to JSONArray, so every
                        // platform entry must be an array.
                        JSONArray jsonArray = (JSONArray) dataObj.get(key);
                        // All eight fields are read with getString, which throws JSONException
                        // when a key is absent. One incomplete entry therefore abandons the whole
                        // result, not just that platform.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            QRLoginMsgBean.PlatformUserBean platformUserBean = new QRLoginMsgBean.PlatformUserBean();
                            platformUserBean.userName = jsonArray.getJSONObject(i).getString("userName");
                            platformUserBean.userType = jsonArray.getJSONObject(i).getString("userType");
                            platformUserBean.name = jsonArray.getJSONObject(i).getString("name");
                            platformUserBean.phone = jsonArray.getJSONObject(i).getString("phone");
                            platformUserBean.enterpriseName = jsonArray.getJSONObject(i).getString("enterpriseName");
                            platformUserBean.enterpriseNumber = jsonArray.getJSONObject(i).getString("enterpriseNumber");
                            platformUserBean.department = jsonArray.getJSONObject(i).getString("department");
                            platformUserBean.type = jsonArray.getJSONObject(i).getString("type");
                            loginMsgBean.platformUserBeanArrayList.add(platformUserBean);

                            // When exactly two entries have been added, a leading entry with
                            // userType "0" is moved behind the other. For example, types ["0","1"]
                            // become ["1","0"]. The check runs only as the size reaches 2, so a
                            // third entry is simply appended.
                            if (loginMsgBean.platformUserBeanArrayList.size() == 2) {
                                if (loginMsgBean.platformUserBeanArrayList.get(0).userType.equals("0")) {

                                    Collections.swap(loginMsgBean.platformUserBeanArrayList, 0, 1);
                                }
                            }
                        }
                        loginMsgBeans.add(loginMsgBean);
                    }
                    // If data has no keys, an empty list is delivered with a null error, not an
                    // error.
                    callBack.onResult(loginMsgBeans, null);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onResult(null, new CertApiException(QRErrorCode.ParseResponseFailure));
                }
            }

            @Override
            public void onFailed(Throwable t) {

                callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
            }
        });
    }

    /**
     * 用户忘记QRserver预置用户PIN，申请重置PIN
     *
     * @param phone 手机号
     */
    public static void getResetPINCode(final String phone, final QRGetAuthCodeCallBack callBack) {

        // Same checks as getLoginMsgCode: empty phone first, then SDK initialisation.
        if (TextUtils.isEmpty(phone)) {

            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        int errorCode = CommonHandle.checkSdkInitStatus();
        if (errorCode != 0) {

            callBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        QRNetworkClient.getResetPINCode(phone, new QRHttpCallback<String>() {
            @Override
            public void onSucceed(String s) {

                // The reset request answers in the same QRsUserBean shape as the login-code
                // request. The uuid it yields is what resetPIN takes together with the SMS code.
                BaseBean<QRsUserBean> baseBean = new BaseModel().toBean(s, QRsUserBean.class);
                if (baseBean == null || !baseBean.status.equals(BaseBean.CODE_SUCCESS)) {

                    callBack.onResult(null, new CertApiException(BaseModel.errorCode(baseBean)));
                    return;
                }

                QRsUserBean qrsUserBean = baseBean.data;
                if (qrsUserBean == null) {

                    callBack.onResult(null, new CertApiException(QRErrorCode.ParseResponseFailure));
                    return;
                }
                //返回消息标识符
                callBack.onResult(qrsUserBean.uuid, null);
            }

            @Override
            public void onFailed(Throwable t) {

                callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
            }
        });
    }

    /**
     * 重置QRserver预置用户PIN
     *
     * @param msgCode 验证码
     * @param uuid    申请重置时返回的uuid
     */
    public static void resetPIN(String msgCode, String uuid, final QRLoginCallBack callBack) {

        // No local validation; msgCode and uuid are sent as given, and only the response status
        // decides the outcome.
        QRNetworkClient.resetPIN(msgCode, uuid, new QRHttpCallback<String>() {
            @Override
            public void onSucceed(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (!jsonObject.getString(BaseBean.FIELD_STATUS).equals(BaseBean.CODE_SUCCESS)) {
                        callBack.onResult(null, new CertApiException(Integer.parseInt(jsonObject.getString(BaseBean.FIELD_STATUS))));
                        return;
                    }
                    // Success gives null for both callback arguments, so a caller can tell success
                    // only by the null exception.
                    callBack.onResult(null, null);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onResult(null, new CertApiException(QRErrorCode.ParseResponseFailure));
                }
            }

            @Override
            public void onFailed(Throwable t) {
                callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
            }
        });
    }

    /**
     * 创建用户印章
     *
     * @param sealType 印章类型
     * @param sealID   印章ID
     * @param sealName 印章名字
     */
    public static void makeSignSeal(String sealType, String sealID, String sealName, final QRCommonCallBack callBack) {

        // The three seal arguments go to the request unchecked, and no initialisation check runs
        // first. Only the response status is interpreted.
        QRNetworkClient.doMakeSeal(sealType, sealID, sealName, new QRHttpCallback<String>() {
            @Override
            public void onSucceed(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (!jsonObject.getString(BaseBean.FIELD_STATUS).equals(BaseBean.CODE_SUCCESS)) {
                        callBack.onResult(new CertApiException(Integer.parseInt(jsonObject.getString(BaseBean.FIELD_STATUS))));
                        return;
                    }
                    // A success status is enough; nothing in the response body is read.
                    callBack.onResult(null);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onResult(new CertApiException(QRErrorCode.ParseResponseFailure));
                }
            }

            @Override
            public void onFailed(Throwable t) {
                callBack.onResult(new CertApiException(QRErrorCode.HttpConnectResponseFailure));
            }
        });
    }

    /**
     * 获取已制作并保存在企业扫码系统的印章列表
     */
    public static void getSignSealList(final SealDataCallBack callBack) {

        QRNetworkClient.getSignSealList(new QRHttpCallback<String>() {
            @Override
            public void onSucceed(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (!jsonObject.getString(BaseBean.FIELD_STATUS).equals(BaseBean.CODE_SUCCESS)) {
                        callBack.onResult(null, new CertApiException(Integer.parseInt(jsonObject.getString(BaseBean.FIELD_STATUS))));
                        return;
                    }

                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    // An empty data object is reported as (null, null), the same as an empty seals
                    // array below. Callers must read a null list as "no seals", not as an error.
                    if (dataObj.toString().equals("{}")) {
                        callBack.onResult(null, null);
                        return;
                    }

                    JSONArray seals = dataObj.getJSONArray("seals");
                    // Zero seals gives a null list rather than an empty one, matching the
                    // empty-data case above.
                    if (seals.length() == 0) {
                        callBack.onResult(null, null);
                        return;
                    }

                    ArrayList<SealDataModel> sealList = new ArrayList<>();
                    for (int i = 0; i < seals.length(); i++) {
                        JSONObject sealObj = (JSONObject) seals.get(i);
                        SealDataModel sealModel = new SealDataModel();
                        // All four fields are required for every seal. One missing key discards
                        // the whole list and reports ParseResponseFailure.
                        sealModel.sealID = sealObj.getString("sealID");
                        sealModel.sealName = sealObj.getString("sealName");
                        sealModel.sealType = sealObj.getString("sealType");
                        sealModel.sealImgBase64 = sealObj.getString("sealImgBase64");
                        sealList.add(sealModel);
                    }

                    // The list keeps the server's array order.
                    callBack.onResult(sealList, null);

                } catch (JSONException e) {
                    callBack.onResult(null, new CertApiException(QRErrorCode.ParseResponseFailure));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Throwable t) {
                callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
            }
        });
    }

    /**
     * 获取手写签名
     */
    public static void getHandSignImg(final QRSignCodeCallBack callBack) {

        QRNetworkClient.getHandSignImg(new QRHttpCallback<String>() {
            @Override
            public void onSucceed(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (!jsonObject.getString(BaseBean.FIELD_STATUS).equals(BaseBean.CODE_SUCCESS)) {

                        callBack.onResult(null, new CertApiException(Integer.parseInt(jsonObject.getString(BaseBean.FIELD_STATUS))));
                        return;
                    }

                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    // The hand-signature image is passed on as the raw string from
                    // data.handSignImg, with no decoding.
                    String handSignImg = dataObj.getString("handSignImg");
                    callBack.onResult(handSignImg, null);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onResult(null, new CertApiException(QRErrorCode.ParseResponseFailure));
                }
            }

            @Override
            public void onFailed(Throwable t) {

                callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
            }
        });
    }

    /**
     * qr sdk init
     *
     * @param context     context
     * @param license     mkey license
     * @param qrUrl       qr server url
     * @param qrServerP7  server cert
     * @param qrCallBack  回调函数
     */
    public static void sdkInit(Context context, String license, String qrUrl, String qrServerP7, final QRCommonCallBack qrCallBack) {

        // The context is stored before validation, so even a call rejected for bad parameters
        // replaces the stored context, possibly with null.
        SFQRCConfig.setContext(context);

        if (context == null || TextUtils.isEmpty(license) || TextUtils.isEmpty(qrUrl)) {

            qrCallBack.onResult(new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        // SFTCA.initialize must return exactly 0. Any other value aborts before the server URL or
        // certificate is saved, and sdkInitStatus is not set.
        if (SFTCA.initialize(context, license) != 0) {

            qrCallBack.onResult(new CertApiException(QRErrorCode.InitVerifyLicenseFailure));
            return;
        }

        UserDefaults.saveQRserverUrl(qrUrl);

        // An empty qrServerP7 keeps whatever certificate was saved before. qrCodeSafeCert is then
        // loaded from storage either way, and parseAndVerifyQrCode checks QR codes only when this
        // value is non-empty.
        if (!TextUtils.isEmpty(qrServerP7)) {

            UserDefaults.saveQRserverCert(qrServerP7);
        }
        SFQRCConfig.qrCodeSafeCert = UserDefaults.getQRserverCert();

        // Key mode 0 finishes synchronously. Any other mode needs a server round trip for the
        // cooperation address and certificate before sdkInitStatus is set.
        if (SFTCA.getKeyMode() == 0) {

            SFQRCConfig.sdkInitStatus = true;
            qrCallBack.onResult(null);
        } else {

            QRNetworkClient.doGetCooperationServerInfo(new QRHttpCallback<String>() {
                @Override
                public void onSucceed(String s) {
                    BaseBean<QRMKeyServerInfoBean> baseBean = new BaseModel().toBean(s, QRMKeyServerInfoBean.class);
                    if (baseBean == null || !baseBean.status.equals(BaseBean.CODE_SUCCESS)) {

                        qrCallBack.onResult(new CertApiException(BaseModel.errorCode(baseBean)));
                        return;
                    }

                    QRMKeyServerInfoBean mKeyServerInfoBean = baseBean.data;
                    if (mKeyServerInfoBean == null) {

                        qrCallBack.onResult(new CertApiException(QRErrorCode.ParseResponseFailure));
                        return;
                    }

                    // SFTCA is configured with the fetched URL and certificate. A non-zero result
                    // returns before sdkInitStatus is set, so later calls still fail their
                    // initialisation check.
                    int code = SFTCA.cooperateConfig(mKeyServerInfoBean.ccsServerUrl, mKeyServerInfoBean.ccsServerCert);
                    if (code != 0) {

                        qrCallBack.onResult(new CertApiException(QRErrorCode.ConfigMKeyFailure));
                        return;
                    }

                    // In this branch only, the stored active user is selected again in SFTCA,
                    // under the same checkMKeyStatus() == 0 condition that setUser uses. The
                    // key-mode-0 branch skips this step.
                    String userID = UserDefaults.getActiveUserID();
                    if (!TextUtils.isEmpty(userID) && CommonHandle.checkMKeyStatus() == 0) {

                        SFTCA.selectAccount(userID);
                    }

                    SFQRCConfig.sdkInitStatus = true;
                    qrCallBack.onResult(null);
                }

                @Override
                public void onFailed(Throwable t) {

                    qrCallBack.onResult(new CertApiException(QRErrorCode.HttpConnectResponseFailure));
                }
            });
        }
    }

    /**
     * 设置SDK模式，支持0和1
     */
    public static int setMode(int type) {

        // Only 0 and 1 are accepted. For example, setMode(2) returns SDKNotSupportModeType and
        // leaves SFQRCConfig.modeType unchanged. A return of 0 means success, the same convention
        // as the error codes elsewhere.
        switch (type) {

            case 0:
                break;
            case 1:
                break;
            default:
                return QRErrorCode.SDKNotSupportModeType;
        }

        SFQRCConfig.modeType = type;
        return 0;
    }

    /**
     * 发送短信激活码
     */
    public static void sendMsgActiveCode(final String userID, final String userName, final QRSendMsgCallBack callBack) {
        // userID and userName must both be non-empty. The callback takes phone, uuid, message and
        // exception, in that order, and gets nulls for the first three on any error.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userName)) {

            callBack.onResult(null, null, null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        int errorCode = CommonHandle.checkSdkInitStatus();
        if (errorCode != 0) {

            callBack.onResult(null, null, null, new CertApiException(errorCode));
            return;
        }

        QRNetworkClient.doSendMsgActiveCode(userID, userName, new QRHttpCallback<String>() {
            @Override
            public void onSucceed(String s) {

                BaseBean<QRsUserBean> baseBean = new BaseModel().toBean(s, QRsUserBean.class);
                if (baseBean == null || !baseBean.status.equals(BaseBean.CODE_SUCCESS)) {

                    callBack.onResult(null, null, null, new CertApiException(BaseModel.errorCode(baseBean)));
                    return;
                }

                QRsUserBean qrsUserBean = baseBean.data;
                if (qrsUserBean == null) {

                    callBack.onResult(null, null, null, new CertApiException(QRErrorCode.ParseResponseFailure));
                    return;
                }

                // The phone comes from the nested user object. The uuid is what messageActive
                // needs together with the SMS code.
                callBack.onResult(qrsUserBean.user.phone, qrsUserBean.uuid, qrsUserBean.message, null);
            }

            @Override
            public void onFailed(Throwable t) {

                callBack.onResult(null, null, null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
            }
        });
    }

    /**
     * 接收验证码激活,返回用户userID
     *
     * @param msgCode     消息激活码
     * @param userName    用户名
     * @param uuid        消息返回的uuid
     * @param activeCallBack 回调函数
     */
    public static void messageActive(final String uuid, final String userName, final String msgCode, final QrActiveCallBack activeCallBack) {

        // All three values must be non-empty before the initialisation check and the request.
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(msgCode)) {

            activeCallBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        int errorCode = CommonHandle.checkSdkInitStatus();
        if (errorCode != 0) {

            activeCallBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        // The request takes msgCode, uuid, userName, a different order from this method's
        // parameters uuid, userName, msgCode. Keep the mapping when editing either side.
        QRNetworkClient.doActivateWithMsgCode(msgCode, uuid, userName, new QRHttpCallback<String>() {
            @Override
            public void onSucceed(String s) {

                BaseBean<QRActiveBean> baseBean = new BaseModel().toBean(s, QRActiveBean.class);
                if (baseBean == null || !baseBean.status.equals(BaseBean.CODE_SUCCESS)) {

                    activeCallBack.onResult(null, new CertApiException(BaseModel.errorCode(baseBean)));
                    return;
                }

                QRActiveBean activeBean = baseBean.data;
                if (activeBean == null) {

                    activeCallBack.onResult(null, new CertApiException(QRErrorCode.ParseResponseFailure));
                    return;
                }

                // Activation inserts a user row with only mUserId and mToken set, both taken from
                // the response.
                MoreUserHelperDao userHelper = new MoreUserHelperDao(SFQRCConfig.qrContext);
                MoreUserBean userBean = new MoreUserBean();
                userBean.mUserId = activeBean.user.userName;
                userBean.mToken = activeBean.token;
                userHelper.addModelToSql(userBean);

                // The new user becomes the active one directly, without setUser. The certificate
                // info and cert mode in UserDefaults are not refreshed for this user here.
                UserDefaults.saveqrsAuthenToken(activeBean.token);
                UserDefaults.saveActiveUserID(activeBean.user.userName);

                // The ID reported is the server's userName from the response, not the userName
                // argument.
                activeCallBack.onResult(activeBean.user.userName, null);
            }

            @Override
            public void onFailed(Throwable t) {

                activeCallBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
            }
        });
    }

    /**
     * 二维码激活,返回用户userID
     *
     * @param qrCode         二维码
     * @param activeCallBack 回调函数
     */
    public static void qrCodeActive(final String qrCode, final QrActiveCallBack activeCallBack) {

        if (TextUtils.isEmpty(qrCode)) {

            activeCallBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        int errorCode = CommonHandle.checkSdkInitStatus();
        if (errorCode != 0) {

            activeCallBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        // Activation passes an empty PIN. The code's t value decides which BusinessHandle method
        // runs, and the "userID" entry of the returned map is passed on.
        innerHandleBusinessQrCode(qrCode, "", new QRInnerHandleQrCodeCallBack() {
            @Override
            public void onResult(HashMap<String, String> code, CertApiException exception) {
                if (code == null || exception != null) {

                    activeCallBack.onResult(null, exception);
                    return;
                }
                // The exception is null at this point, so a map without "userID" yields a null ID
                // with no error.
                activeCallBack.onResult(code.get("userID"), exception);
            }
        });
    }

    /**
     * 二维码识别身份,返回用户userID
     *
     * @param qrCode      二维码
     * @param safePIN     pin
     * @param callBack 回调函数
     */
    public static void qrCodeRecognizeID(String qrCode, String safePIN, final QrActiveCallBack callBack) {
        if (TextUtils.isEmpty(qrCode) || TextUtils.isEmpty(safePIN)) {

            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        // Unlike qrCodeActive, this requires an active user as well as initialisation, and the PIN
        // must be non-empty.
        int errorCode = CommonHandle.checkSdkInitStatusAndActiveStatus();
        if (errorCode != 0) {

            callBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        innerHandleBusinessQrCode(qrCode, safePIN, new QRInnerHandleQrCodeCallBack() {
            @Override
            public void onResult(HashMap<String, String> code, CertApiException exception) {

                if (code == null || exception != null) {

                    callBack.onResult(null, exception);
                    return;
                }

                // As in qrCodeActive, a map without "userID" yields a null ID with no error.
                callBack.onResult(code.get("userID"), exception);
            }
        });
    }

    /**
     * 初始化设置管理员口令及用户口令
     *
     * @param adminPin        管理员PIN
     * @param userPIN         用户PIN
     * @param callBack 回调函数
     */
    public static void initSetAdminPassword(String adminPin, String userPIN, final QRCommonCallBack callBack) {

        // Both PINs must be non-empty. No initialisation or activation check follows.
        if (TextUtils.isEmpty(adminPin) || TextUtils.isEmpty(userPIN)) {

            callBack.onResult(new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        // Runs on the active user ID read once here; the callbacks below use the same captured
        // value.
        final String userID = UserDefaults.getActiveUserID();

        // The exception from resetUser is not examined. Binding with the user and admin PINs goes
        // ahead whatever resetUser reported.
        SFTCA.resetUser(userID, new CommonCallBack() {
            @Override
            public void onResult(CertApiException e) {
                MKeyHandle.handleBandingMkeyUserWithUserID(userID, userPIN, adminPin, new QRCommonCallBack() {
                    @Override
                    public void onResult(CertApiException e) {
                        // The MKey active flag follows the binding result: false on any error,
                        // true on success. Other code that checks activation state can read this
                        // flag.
                        if (e != null) {
                            UserDefaults.saveMkeyActiveStatus(false);
                            callBack.onResult(e);
                            return;
                        }

                        UserDefaults.saveMkeyActiveStatus(true);
                        callBack.onResult(null);
                    }
                });
            }
        });
    }

    /**
     * 用户忘记口令，通过管理员口令重置口令
     *
     * @param adminPIN     管理员口令
     * @param newPIN     新用户口令
     * @param callBack 回调函数
     */
    public static void resetUserSafePin(String adminPIN, String newPIN, final QRCommonCallBack callBack) {

        if (TextUtils.isEmpty(adminPIN) || TextUtils.isEmpty(newPIN)) {

            callBack.onResult(new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        // No initialisation or activation check runs. The SFTCA result is passed on as it is, and
        // null means success.
        SFTCA.resetUserPinWithAdminPin(adminPIN, newPIN, new CommonCallBack() {
            @Override
            public void onResult(CertApiException e) {
                if (e != null) {
                    callBack.onResult(e);
                    return;
                }

                callBack.onResult(null);
            }
        });
    }

    /**
     * 申请证书并导入，用户id通过uesrID selectAccount后获取
     *
     * @param PIN      口令
     * @param keyAlgorithm 密钥算法
     * @param keyLength    密钥长度
     * @param callBack 回调函数
     */
    public static void enrollCertWithPin(final String PIN, String keyAlgorithm, int keyLength, final QRGetCertListCallBack callBack) {

        // A keyLength of 0 is the only length rejected here; any other value, even a negative one,
        // goes on to the key store.
        if (TextUtils.isEmpty(PIN) || TextUtils.isEmpty(keyAlgorithm) || keyLength == 0) {

            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        // This uses checkSdkAllStatus, while update, replacement and the QR operations use
        // checkSdkInitStatusAndActiveStatus.
        int errorCode = CommonHandle.checkSdkAllStatus();
        if (errorCode != 0) {

            callBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        innerEnrollCertWithPin(PIN, keyAlgorithm, keyLength, callBack);
    }

    /**
     * 更新证书并导入
     *
     * @param PIN      口令
     * @param callBack 回调函数
     */
    public static void updateCertWithPin(final String PIN, final QRGetCertListCallBack callBack) {
        // Only the PIN is required; the key algorithm and length are fixed further down.
        if (TextUtils.isEmpty(PIN)) {

            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        int errorCode = CommonHandle.checkSdkInitStatusAndActiveStatus();
        if (errorCode != 0) {

            callBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        // Update needs an existing signing certificate. Its base64 body seeds CSR generation and
        // signs the request, and its hexMd5Buffer identifies it to the server.
        final QRCertBean qrCertBean = CertStorageUtils.getSignCertBean();
        if (qrCertBean == null) {

            callBack.onResult(null, new CertApiException(QRErrorCode.UserHasNoCert));
            return;
        }

        // 生成新的CSR
        String subject = "CN=topca";
        // The new key pair is always SM2 with 256 bits, whatever algorithm was used at enrolment.
        MKeyHandle.handleGenCsrWithPin(PIN, "SM2", 256, qrCertBean.base64Buffer, subject, new QRGenCsrCallBack() {
            @Override
            public void onResult(String csrString, CertApiException e) {
                if (e != null) {

                    callBack.onResult(null, e);
                    return;
                }

                // The CSR is used in two forms: the URL-encoded text is sent as a parameter, and
                // the raw text is what gets signed.
                final String csr = Uri.encode(csrString);

                // 拼接被签名的明文
                String datap7 = "LOGONDATA:" + csrString;
                // getBytes() uses the platform default charset, which is UTF-8 on Android, so the
                // signed bytes are the UTF-8 form of the prefixed CSR.
                byte[] data = datap7.getBytes();

                // 做签名,使用原证书进行Pin签名
                SFCertificate signCert;
                try {
                    signCert = new SFCertificate(qrCertBean.base64Buffer);
                    // The prefixed CSR is signed with the stored certificate under the same PIN.
                    // Any signing error is replaced by QRCodeMKeySignFailure, and the SFTCA
                    // exception is dropped.
                    signCert.signP7(data, PIN, new SignCallBack() {
                        @Override
                        public void onResult(byte[] bytes, CertApiException e) {
                            if (e != null) {

                                callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeMKeySignFailure));
                                return;
                            }

                            // The signature is base64-encoded without line breaks and then
                            // URL-encoded, because it travels as a request parameter next to the
                            // CSR.
                            String signBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                            String oldCertMd5 = qrCertBean.hexMd5Buffer;
                            String signStr = Uri.encode(signBase64);

                            // 后台更换证书并进行导入
                            QRNetworkClient.doUpdateCertWithCsr(csr, oldCertMd5, signStr, new QRHttpCallback<String>() {
                                @Override
                                public void onSucceed(String s) {

                                    // apply is false for an update; enrolment and replacement pass
                                    // true. parseAndImportResponsedCert hands the flag to
                                    // MKeyHandle.handleInstallCertWithPin.
                                    parseAndImportResponsedCert(s, false, PIN, callBack);
                                }

                                @Override
                                public void onFailed(Throwable t) {

                                    callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
                                }
                            });
                        }
                    });
                } catch (CertApiException certApiException) {
                    // Only a synchronous throw from the SFCertificate constructor or signP7 lands
                    // here. Failures reported through the sign callback are handled inside it.
                    certApiException.printStackTrace();
                    callBack.onResult(null, certApiException);
                }
            }
        });
    }

    /**
     * 替换证书并导入
     *
     * @param PIN      口令
     * @param callBack 回调函数
     */
    private static void replaceCertWithPin(final String PIN, final QRGetCertListCallBack callBack) {

        // Same entry checks as updateCertWithPin: a non-empty PIN, then initialisation and
        // activation.
        if (TextUtils.isEmpty(PIN)) {

            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        int errorCode = CommonHandle.checkSdkInitStatusAndActiveStatus();
        if (errorCode != 0) {

            callBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        // Replacement also needs the stored signing certificate, both to seed the CSR and for its
        // digest.
        final QRCertBean qrCertBean = CertStorageUtils.getSignCertBean();
        if (qrCertBean == null) {

            callBack.onResult(null, new CertApiException(QRErrorCode.UserHasNoCert));
            return;
        }

        // 生成新的CSR
        String subject = "CN=topca";
        // Uses the same fixed SM2, 256-bit CSR generation as updateCertWithPin, seeded with the
        // stored certificate body.
        MKeyHandle.handleGenCsrWithPin(PIN, "SM2", 256, qrCertBean.base64Buffer, subject, new QRGenCsrCallBack() {
            @Override
            public void onResult(String csrString, CertApiException e) {
                if (e != null) {

                    callBack.onResult(null, e);
                    return;
                }

                final String csr = Uri.encode(csrString);
                // Replacement sends only the URL-encoded CSR and the old certificate's
                // hexMd5Buffer. Unlike updateCertWithPin, nothing is signed with the old key.
                String oldCertMd5 = qrCertBean.hexMd5Buffer;

                // 后台更换证书并进行导入
                QRNetworkClient.doReplaceCertWithCsr(csr, oldCertMd5, new QRHttpCallback<String>() {
                    @Override
                    public void onSucceed(String s) {

                        // apply is true here, the same as enrolment.
                        parseAndImportResponsedCert(s, true, PIN, callBack);
                    }

                    @Override
                    public void onFailed(Throwable t) {

                        callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
                    }
                });
            }
        });
    }

    /**
     * 上传手写签名图
     *
     * @param imgBase64 base64
     * @param callBack  回调函数
     */
    public static void uploadHandSignImage(String imgBase64, final QRCommonCallBack callBack) {

        // Only null is rejected; an empty string still goes to the upload.
        if (imgBase64 == null) {

            callBack.onResult(new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        int errorCode = CommonHandle.checkSdkInitStatusAndActiveStatus();
        if (errorCode != 0) {

            callBack.onResult(new CertApiException(errorCode));
            return;
        }

        // The upload is tied to the active user ID from UserDefaults, not to any argument.
        String userID = UserDefaults.getActiveUserID();
        QRNetworkClient.doUploadHandSignImg(userID, imgBase64, new QRHttpCallback<String>() {
            @Override
            public void onSucceed(String s) {

                // A raw BaseBean is enough because only the status is read. A null bean takes the
                // else branch and reaches BaseModel.errorCode with null.
                BaseBean baseBean = new BaseModel().toBean(s, BaseBean.class);
                if (baseBean != null && baseBean.status.equals(BaseBean.CODE_SUCCESS)) {

                    callBack.onResult(null);
                } else {

                    callBack.onResult(new CertApiException(BaseModel.errorCode(baseBean)));
                }
            }

            @Override
            public void onFailed(Throwable t) {

                callBack.onResult(new CertApiException(QRErrorCode.HttpConnectResponseFailure));
            }
        });
    }

    /**
     * 二维码签名
     *
     * @param qrCode   二维码
     * @param PIN      口令
     * @param callBack 回调函数
     */
    public static void signQRCode(String qrCode, String PIN, final QRSignCodeCallBack callBack) {

        if (TextUtils.isEmpty(qrCode) || TextUtils.isEmpty(PIN)) {

            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        // Signing requires initialisation and an active user, checked after the argument check.
        int errorCode = CommonHandle.checkSdkInitStatusAndActiveStatus();
        if (errorCode != 0) {

            callBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        // Any QR type is accepted, not only signing types. The callback gets the "signResult"
        // entry, which is null when the chosen handler did not set one.
        innerHandleBusinessQrCode(qrCode, PIN, new QRInnerHandleQrCodeCallBack() {
            @Override
            public void onResult(HashMap<String, String> code, CertApiException exception) {

                if (code == null || exception != null) {

                    callBack.onResult(null, exception);
                    return;
                }

                callBack.onResult(code.get("signResult"), exception);
            }
        });
    }

    /**
     * 二维码批量签名
     *
     * @param PIN      口令
     * @param qrCode   二维码
     * @param callBack 回调函数
     */
    public static void signBatch(String PIN, String qrCode, final QRSignCodeCallBack callBack) {
        // Argument order here is PIN before qrCode, the reverse of signQRCode.
        if (TextUtils.isEmpty(qrCode) || TextUtils.isEmpty(PIN)) {

            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        int errorCode = CommonHandle.checkSdkInitStatusAndActiveStatus();
        if (errorCode != 0) {

            callBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        innerHandleBusinessQrCode(qrCode, PIN, new QRInnerHandleQrCodeCallBack() {
            @Override
            public void onResult(HashMap<String, String> code, CertApiException exception) {

                // Only a null map returns early. A map that arrives with an exception still has
                // its "signResult" passed on together with that exception, so a caller can receive
                // a result and an error in the same call.
                if (code == null) {

                    callBack.onResult(null, exception);
                    return;
                }

                callBack.onResult(code.get("signResult"), exception);
            }
        });
    }

    /**
     * 二维码加密
     *
     * @param qrCode   二维码
     * @param PIN      口令
     * @param callBack 回调函数
     */
    public static void encryptQRCode(String qrCode, String PIN, final QREncryptCallBack callBack) {

        if (TextUtils.isEmpty(qrCode) || TextUtils.isEmpty(PIN)) {

            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        int errorCode = CommonHandle.checkSdkInitStatusAndActiveStatus();
        if (errorCode != 0) {

            callBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        // For type "3" codes, the dispatcher checks the PIN before
        // BusinessHandle.handleEncryptBusiness runs; the "encResult" entry is then read from the
        // map.
        innerHandleBusinessQrCode(qrCode, PIN, new QRInnerHandleQrCodeCallBack() {
            @Override
            public void onResult(HashMap<String, String> code, CertApiException exception) {

                if (code == null || exception != null) {

                    callBack.onResult(null, exception);
                    return;
                }

                callBack.onResult(code.get("encResult"), exception);
            }
        });
    }

    /**
     * 二维码解密
     *
     * @param qrCode        二维码
     * @param PIN           口令
     * @param callBack      回调函数
     */
    public static void decryptQRCode(String qrCode, String PIN, final QRDencryptCallBack callBack) {

        // Only the QR code is required. A null or empty PIN still reaches the dispatcher and the
        // handler chosen for the code.
        if (TextUtils.isEmpty(qrCode)) {

            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        int errorCode = CommonHandle.checkSdkInitStatusAndActiveStatus();
        if (errorCode != 0) {

            callBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        innerHandleBusinessQrCode(qrCode, PIN, new QRInnerHandleQrCodeCallBack() {
            @Override
            public void onResult(HashMap<String, String> code, CertApiException exception) {

                if (code == null || exception != null) {

                    callBack.onResult(null, exception);
                    return;
                }

                // The "decResult" entry is passed on as is; a handler that did not set it gives
                // null with no error.
                callBack.onResult(code.get("decResult"), null);
            }
        });
    }

    /**
     * 修改用户安全口令
     *
     * @param OriginPIN      原口令
     * @param newPIN         口令
     * @param callBack 回调函数
     */
    public static void changeUserPinWithOriginPin(String OriginPIN, String newPIN, final QRCommonCallBack callBack) {

        if (TextUtils.isEmpty(OriginPIN) || TextUtils.isEmpty(newPIN)) {

            callBack.onResult(new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        int errorCode = CommonHandle.checkSdkInitStatusAndActiveStatus();
        if (errorCode != 0) {

            callBack.onResult(new CertApiException(errorCode));
            return;
        }

        // Any SFTCA failure is replaced by MKeyChangeUserSafePinFailure, so the original cause is
        // not passed on.
        SFTCA.changeUserPin(OriginPIN, newPIN, new CommonCallBack() {
            @Override
            public void onResult(CertApiException e) {

                if (e != null) {

                    callBack.onResult(new CertApiException(QRErrorCode.MKeyChangeUserSafePinFailure));
                    return;
                }

                callBack.onResult(null);
            }
        });
    }

    /**
     * 获取当前激活用户的基本信息
     *
     * @param callBack 回调函数
     */
    public static void getActiveUserInfo(final QRGetUserInfoCallBack callBack) {

        int errorCode = CommonHandle.checkSdkInitStatusAndActiveStatus();
        if (errorCode != 0) {

            callBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        String userID = UserDefaults.getActiveUserID();

        // User info is requested for the active user ID from UserDefaults.
        QRNetworkClient.doGetUserBaseInfo(userID, new QRHttpCallback<String>() {
            @Override
            public void onSucceed(String result) {

                BaseBean<QROutsideUserBean> baseBean = new BaseModel().toBean(result, QROutsideUserBean.class);
                if (baseBean == null || !baseBean.status.equals(BaseBean.CODE_SUCCESS)) {
                    callBack.onResult(null, new CertApiException(BaseModel.errorCode(baseBean)));
                    return;
                }

                QROutsideUserBean userBeanBase = baseBean.data;
                // A missing data body and a data body without a user both map to
                // ReadUserInfoResponseFailure.
                QRUserBean userBean = userBeanBase == null ? null : userBeanBase.user;
                if (userBean == null) {

                    callBack.onResult(null, new CertApiException(QRErrorCode.ReadUserInfoResponseFailure));
                    return;
                }

                callBack.onResult(userBean, null);
            }

            @Override
            public void onFailed(Throwable t) {

                callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
            }
        });
    }

    /**
     * 获取当前激活用户的可用证书信息
     *
     * @param callBack 回调函数
     */
    public static void getActiveCertInfo(final QRGetCertInfoCallBack callBack) {
        int errorCode = CommonHandle.checkSdkInitStatusAndActiveStatus();
        if (errorCode != 0) {

            callBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        // Certificates come from local storage through CertStorageUtils, not from the server. The
        // signing certificate is always the first list entry.
        QRCertBean signCert = CertStorageUtils.getSignCertBean();
        if (signCert == null) {

            callBack.onResult(null, new CertApiException(QRErrorCode.UserHasNoCert));
            return;
        }

        List<QRCertBean> certBeanList = new ArrayList<>();
        certBeanList.add(signCert);

        // In cert use mode "1" the encryption certificate is added as a second entry. In that
        // mode, a missing encryption certificate fails the whole call instead of returning the
        // signing certificate alone.
        if (UserDefaults.getQrCertUseMode().equals("1")) {

            // QRCertKmcBean is a separate type, so its fields are copied one by one into a new
            // QRCertBean. A field added to either bean has to be copied here as well.
            QRCertBean encCertCopy = new QRCertBean();
            QRCertKmcBean encCert = CertStorageUtils.getEncCertBean();
            if (encCert == null) {

                callBack.onResult(null, new CertApiException(QRErrorCode.UserHasNoEncCert));
                return;
            }

            encCertCopy.base64Buffer = encCert.base64Buffer;
            encCertCopy.subject = encCert.subject;
            encCertCopy.serialNumber = encCert.serialNumber;
            encCertCopy.issuer = encCert.issuer;
            encCertCopy.beginDate = encCert.beginDate;
            encCertCopy.finalDate = encCert.finalDate;
            encCertCopy.hexMd5Buffer = encCert.hexMd5Buffer;
            encCertCopy.base64Buffer = encCert.base64Buffer;
            encCertCopy.username = encCert.username;
            encCertCopy.signBufferP7 = encCert.signBufferP7;
            encCertCopy.id = encCert.id;
            encCertCopy.version = encCert.version;
            encCertCopy.itemCreateTime = encCert.itemCreateTime;

            certBeanList.add(encCertCopy);
        }

        callBack.onResult(certBeanList, null);
    }

    /**
     * 解析二维码，返回二维码解析后对应的业务类型type
     *
     * @param qrCode   二维码
     * @param callBack 回调函数
     */
    public static void handleQrCode(String qrCode, final QRHandleQrCodeCallBack callBack) {
        if (TextUtils.isEmpty(qrCode)) {

            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        int errorCode = CommonHandle.checkSdkInitStatus();
        if (errorCode != 0) {

            callBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        // Parsing only, with no signature verification, unlike parseAndVerifyQrCode. Six fields
        // must be non-null; for example, a code that parses but has a null p is rejected with
        // QRCodeParseFailure.
        QrCodeModel qrCodeModel = QrCodeParse.parseQrCode(qrCode);
        if (qrCodeModel == null || qrCodeModel.t == null || qrCodeModel.v == null || qrCodeModel.s == null ||
                qrCodeModel.sv == null || qrCodeModel.p == null) {

            callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeParseFailure));
            return;
        }

        //return type
        callBack.onResult(qrCodeModel.t, null);
    }

    /**
     * 获取切换设备授权需使用的二维码和uuid
     *
     * @param PIN      用户PIN码
     * @param callBack 回调函数
     */
    public static void getSwitchDeviceImgWithPin(final String PIN, final QRChangeDeviceImgCallBack callBack) {
        // The PIN is checked first, then initialisation and activation, then the stored signing
        // certificate.
        if (TextUtils.isEmpty(PIN)) {

            callBack.onResult(null, null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        int errorCode = CommonHandle.checkSdkInitStatusAndActiveStatus();
        if (errorCode != 0) {

            callBack.onResult(null, null, new CertApiException(errorCode));
            return;
        }

        QRCertBean signCert = CertStorageUtils.getSignCertBean();
        if (signCert == null) {

            callBack.onResult(null, null, new CertApiException(QRErrorCode.UserHasNoCert));
            return;
        }

        SFCertificate signCertificate;
        try {
            // The SFCertificate constructor can throw CertApiException; the catch at the end
            // reports that synchronously.
            signCertificate = new SFCertificate(signCert.base64Buffer);
            final String userID = UserDefaults.getActiveUserID();
            // The active user ID, as UTF-8 bytes, is the data signed with the current certificate.
            // The server receives the ID together with the base64 signature.
            byte[] data = userID.getBytes();

            // 做签名,使用原证书进行Pin签名
            signCertificate.signP7(data, PIN, new SignCallBack() {
                @Override
                public void onResult(byte[] bytes, CertApiException e) {
                    if (e != null) {

                        // Any signing error becomes OriginDeviceSignFailure, and the SFTCA
                        // exception is dropped.
                        callBack.onResult(null, null, new CertApiException(QRErrorCode.OriginDeviceSignFailure));
                        return;
                    }

                    // 使用用户ID和签名数据获取二维码
                    String dataSignBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);

                    QRNetworkClient.doGetQrCodeForSwitchPhone(userID, dataSignBase64, new QRHttpCallback<String>() {
                        @Override
                        public void onSucceed(String s) {
                            BaseBean<QRGetQrCodeBean> baseBean = new BaseModel().toBean(s, QRGetQrCodeBean.class);
                            if (baseBean == null || !baseBean.status.equals(BaseBean.CODE_SUCCESS)) {

                                callBack.onResult(null, null, new CertApiException(BaseModel.errorCode(baseBean)));
                                return;
                            }

                            QRGetQrCodeBean qrCodeBean = baseBean.data;
                            if (qrCodeBean == null) {

                                callBack.onResult(null, null, new CertApiException(QRErrorCode.ParseResponseFailure));
                                return;
                            }

                            // The image arrives base64-encoded and is decoded to raw bytes here.
                            // The callback gets the uuid first and the image bytes second.
                            byte[] decodeImg = Base64.decode(qrCodeBean.img, Base64.NO_WRAP);
                            callBack.onResult(qrCodeBean.uuid, decodeImg, null);
                        }

                        @Override
                        public void onFailed(Throwable t) {

                            callBack.onResult(null, null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
                        }
                    });
                }
            });
        } catch (CertApiException certApiException) {

            // Reached only when the certificate constructor or signP7 throws directly; the
            // exception is passed to the caller unchanged.
            certApiException.printStackTrace();
            callBack.onResult(null, null, certApiException);
        }
    }

    /**
     * 在新设备上的切换设备授权处理
     *
     * @param qrcode   二维码
     * @param PIN      PIN
     * @param callBack 回调函数
     */
    public static void switchDeviceForAuthen(String qrcode, String PIN, final QRAuthenUserCallBack callBack) {
        if (TextUtils.isEmpty(qrcode) || TextUtils.isEmpty(PIN)) {

            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        // Only initialisation is required, not an active user, so this can run on a device that
        // has not activated anyone yet.
        int errorCode = CommonHandle.checkSdkInitStatus();
        if (errorCode != 0) {

            callBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        innerHandleBusinessQrCode(qrcode, PIN, new QRInnerHandleQrCodeCallBack() {
            @Override
            public void onResult(HashMap<String, String> code, CertApiException exception) {

                // As in signBatch, only a null map returns early; a "userID" can arrive together
                // with an exception.
                if (code == null) {

                    callBack.onResult(null, exception);
                    return;
                }

                callBack.onResult(code.get("userID"), exception);
            }
        });
    }

    /**
     * 授权更换设备
     *
     * @param switchStatus 授权状态
     * @param uuid     用户uuid
     * @param callBack 回调函数
     */
    public static void authorizeSwitchDeviceStatus(String switchStatus, String uuid, final QRCommonCallBack callBack) {
        // Both values must be non-empty, and the device authorising the switch must have an active
        // user.
        if (TextUtils.isEmpty(switchStatus) || TextUtils.isEmpty(uuid)) {

            callBack.onResult(new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        int errorCode = CommonHandle.checkSdkInitStatusAndActiveStatus();
        if (errorCode != 0) {

            callBack.onResult(new CertApiException(errorCode));
            return;
        }

        // The request takes uuid then switchStatus, the reverse of this method's parameter order.
        QRNetworkClient.doUpdatePhoneSwitchStatus(uuid, switchStatus, new QRHttpCallback<String>() {
            @Override
            public void onSucceed(String s) {

                BaseBean baseBean = new BaseModel().toBean(s, BaseBean.class);
                if (baseBean == null || !baseBean.status.equals(BaseBean.CODE_SUCCESS)) {

                    callBack.onResult(new CertApiException(BaseModel.errorCode(baseBean)));
                    return;
                }

                callBack.onResult(null);
            }

            @Override
            public void onFailed(Throwable t) {

                callBack.onResult(new CertApiException(QRErrorCode.HttpConnectResponseFailure));
            }
        });
    }

    /**
     * 查询新设备的切换状态
     *
     * @param uuid     用户uuid
     * @param callBack 回调函数
     */
    public static void checkNewDeviceOperateStatus(String uuid, final QRChangeDeviceStatusCallBack callBack) {
        if (TextUtils.isEmpty(uuid)) {

            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        int errorCode = CommonHandle.checkSdkInitStatusAndActiveStatus();
        if (errorCode != 0) {

            callBack.onResult(null, new CertApiException(errorCode));
            return;
        }

        // The Handler is built with the no-argument constructor, so it binds to the Looper of the
        // calling thread. The success callback runs on that thread, while error callbacks run
        // wherever QRNetworkClient delivers them.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //handle Message
                callBack.onResult("1", null);
                // The success result is the constant "1"; the message contents are not read.
                super.handleMessage(msg);
            }
        };

        // The status starts as "0". Polling continues while it stays "0", a failure sets it to
        // null, and any other server value ends the loop as success.
        final AtomicReference<String> replacePhoneStatus = new AtomicReference<>("0");
        // Polling runs on a new plain Thread, so this method returns right after starting it.
        new Thread() {
            @Override
            public void run() {

                // Requests are not awaited. The condition is rechecked after each one-second
                // sleep, so it sees whichever response last set the value, and several requests
                // can be in flight at once.
                while ("0".equals(replacePhoneStatus.get())) {

                    QRNetworkClient.doGetSwitchPhoneStatus(uuid, new QRHttpCallback<String>() {
                                @Override
                                public void onSucceed(String s) {

                                    // Gson parses the response straight into
                                    // QRReplacePhoneStautsBean instead of going through BaseModel.
                                    // A non-success status is parsed as an integer and used as the
                                    // error code.
                                    QRReplacePhoneStautsBean bean = new Gson().fromJson(s, QRReplacePhoneStautsBean.class);
                                    if (bean == null || !bean.status.equals(BaseBean.CODE_SUCCESS)) {

                                        // Setting null both stops the loop and prevents the
                                        // success message after it, so an error is the only result
                                        // reported.
                                        replacePhoneStatus.set(null);
                                        callBack.onResult(null, new CertApiException(bean == null ? QRErrorCode.ParseResponseFailure : Integer.parseInt(bean.status)));
                                        return;
                                    }

                                    // The server's replacePhoneStauts becomes the loop condition.
                                    // For example, "0" keeps polling, and "1" or "2" stops it and
                                    // leads to success.
                                    replacePhoneStatus.set(bean.data.replacePhoneStauts);
                                }

                                @Override
                                public void onFailed(Throwable t) {

                                    replacePhoneStatus.set(null);
                                    callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
                                }
                            }
                    );

                    try {
                        // InterruptedException is only printed; sleep clears the interrupt, so
                        // polling continues after an interrupt.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                //切换操作处理完成
                if (replacePhoneStatus.get() != null) {
                    // Only a non-null value other than "0" gets here, and the handler then reports
                    // the constant "1" whatever that value was.
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * 解析并校验二维码
     *
     * @param qrCode   二维码
     * @param callBack 回调函数
     */
    private static void parseAndVerifyQrCode(String qrCode, QRParseCodeCallBack callBack) {

        // Only t must be non-null here, a looser rule than the six-field check in handleQrCode.
        QrCodeModel qrCodeModel = QrCodeParse.parseQrCode(qrCode);
        if (qrCodeModel == null || qrCodeModel.t == null) {

            callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeParseFailure));
            return;
        }

        // Verification runs only when a QR server certificate was loaded into
        // SFQRCConfig.qrCodeSafeCert by sdkInit. Without one, any parsed code is accepted as is.
        if (!TextUtils.isEmpty(SFQRCConfig.qrCodeSafeCert)) {

            boolean verifyResult = QrCodeVerify.verifyQrCode(qrCodeModel);
            if (!verifyResult) {

                callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeVerifyFailure));
                return;
            }

            // Both success paths call back synchronously before this method returns, so the
            // dispatch in innerHandleBusinessQrCode starts on the caller's thread.
            callBack.onResult(qrCodeModel, null);
            return;
        }

        callBack.onResult(qrCodeModel, null);
    }

    /**
     * 申请证书并导入
     *
     * @param PIN      口令
     * @param keyAlgorithm 密钥算法
     * @param keyLength    密钥长度
     * @param callBack 回调函数
     */
    private static void innerEnrollCertWithPin(final String PIN, String keyAlgorithm, int keyLength, final QRGetCertListCallBack callBack) {
        SFCertStore certStore;
        try {
            // The active account is selected in SFTCA before the SFCertStore is created and asked
            // for a CSR.
            String activeUserID = UserDefaults.getActiveUserID();
            SFTCA.selectAccount(activeUserID);

            certStore = new SFCertStore();
            certStore.genCsr(PIN, keyAlgorithm, keyLength, new GenCsrCallBack() {
                @Override
                public void onResult(SFCsr sfCsr, CertApiException e) {
                    // A null CSR with no exception counts as a failure too, and any underlying
                    // exception is replaced by GenerateCertSignRequestFailure.
                    if (e != null || sfCsr == null) {

                        callBack.onResult(null, new CertApiException(QRErrorCode.GenerateCertSignRequestFailure));
                        return;
                    }

                    String signCsr = null;
                    try {
                        // The base64 CSR is URL-encoded because it is sent as a request parameter;
                        // getBase64 can throw, which is reported synchronously inside this
                        // callback.
                        signCsr = Uri.encode(sfCsr.getBase64());
                    } catch (CertApiException exception) {
                        exception.printStackTrace();
                        callBack.onResult(null, exception);
                        return;
                    }

                    // The active user ID is read and selected again inside the callback, after the
                    // asynchronous CSR generation, and that ID is sent with the request.
                    String userID = UserDefaults.getActiveUserID();
                    SFTCA.selectAccount(userID);

                    QRNetworkClient.doEnrollCertWithCsr(userID, signCsr, new QRHttpCallback<String>() {
                        @Override
                        public void onSucceed(String s) {

                            // apply is true for enrolment. The issued certificate goes through the
                            // same parse, install and save path as update and replacement.
                            parseAndImportResponsedCert(s, true, PIN, callBack);
                        }

                        @Override
                        public void onFailed(Throwable t) {

                            callBack.onResult(null, new CertApiException(QRErrorCode.HttpConnectResponseFailure));
                        }
                    });
                }
            });
        } catch (CertApiException exception) {
            // Catches a synchronous throw from selectAccount, the SFCertStore constructor or
            // genCsr and passes it on unchanged.
            exception.printStackTrace();
            callBack.onResult(null, exception);
        }
    }

    /**
     * 解析用户自定义类型二维码，custom type
     *
     * @param qrCode   二维码
     * @param callBack 回调函数
     */
    public static void parseCustomQrCode(String qrCode, final QRParseCustomQrCodeCallBack callBack) {

        // No initialisation check runs; only a non-empty code is needed before parsing and the
        // optional verification.
        if (TextUtils.isEmpty(qrCode)) {

            callBack.onResult(null, new CertApiException(QRErrorCode.ErrorParametersInput));
            return;
        }

        parseAndVerifyQrCode(qrCode, new QRParseCodeCallBack() {
            @Override
            public void onResult(QrCodeModel qrCodeModel, CertApiException exception) {
                if (exception != null) {

                    callBack.onResult(null, exception);
                    return;
                }

                // Only type "0" counts as custom. For any other type the d value is still
                // returned, together with QRCODE_NOT_CUSTOM_TYPE, so callers must check the
                // exception before using it.
                if (qrCodeModel.t.equals("0")) {

                    callBack.onResult(qrCodeModel.d, null);
                } else {

                    callBack.onResult(qrCodeModel.d, new CertApiException(QRErrorCode.QRCODE_NOT_CUSTOM_TYPE));
                }
            }
        });
    }

    /**
     * 内部处理二维码
     *
     * @param qrCode   二维码
     * @param PIN      口令
     * @param callBack 回调函数
     */
    private static void innerHandleBusinessQrCode(String qrCode, String PIN, QRInnerHandleQrCodeCallBack callBack) {
        parseAndVerifyQrCode(qrCode, new QRParseCodeCallBack() {
            @Override
            public void onResult(QrCodeModel qrCodeModel, CertApiException exception) {
                if (exception != null) {

                    callBack.onResult(null, exception);
                    return;
                }

                // Dispatch is by exact string match on t from "1" to "9". Types "1" and "4" get no
                // PIN. Types "5" and "6" both go to handleAuthenBusiness and differ only in the
                // arguments true with "1" versus false with "2". Any other value, "0" included,
                // gives QRCodeParseFailure.
                if (qrCodeModel.t.equals("1")) {

                    //激活
                    BusinessHandle.handleActiveBusiness(qrCodeModel, callBack);
                } else if (qrCodeModel.t.equals("2")) {

                    //签名
                    BusinessHandle.handleSignBusiness(qrCodeModel, PIN, callBack);
                } else if (qrCodeModel.t.equals("3")) {

                    // 加密，先校验口令
                    AuthUtil.verifyTopPin(SFQRCConfig.qrContext, PIN, new PinCallBack() {
                        // Type "3" checks the PIN with AuthUtil.verifyTopPin before encrypting;
                        // the result arrives through onPin.
                        @Override
                        public void onPin(String pin) {
                            // An empty string from onPin counts as a failed PIN check.
                            // QRCodeAuthenSignFailure is reported and no encryption is attempted.
                            if (!pin.isEmpty()) {
                                BusinessHandle.handleEncryptBusiness(qrCodeModel, callBack);
                            } else {
                                callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeAuthenSignFailure));
                            }
                        }
                    });
                } else if (qrCodeModel.t.equals("4")) {

                    //（phone authen）
                    BusinessHandle.handlePhoneBusiness(qrCodeModel, callBack);
                } else if (qrCodeModel.t.equals("5")) {

                    //（setSign authen）
                    BusinessHandle.handleAuthenBusiness(qrCodeModel, PIN, true, "1", callBack);
                } else if (qrCodeModel.t.equals("6")) {

                    //（unSetSign authen）
                    BusinessHandle.handleAuthenBusiness(qrCodeModel, PIN, false, "2", callBack);
                } else if (qrCodeModel.t.equals("7")) {

                    // 解密
                    BusinessHandle.handleDecryptBusiness(qrCodeModel, PIN, callBack);
                } else if (qrCodeModel.t.equals("8")) {

                    // 签名并签章
                    BusinessHandle.handleSignStampBusiness(qrCodeModel, PIN, callBack);
                } else if (qrCodeModel.t.equals("9")) {

                    // 批量签名
                    BusinessHandle.handleBatchSignBusiness(qrCodeModel, PIN, callBack);
                } else {

                    // Reached for any t outside "1" to "9", and also for custom type "0", which
                    // only parseCustomQrCode accepts.
                    callBack.onResult(null, new CertApiException(QRErrorCode.QRCodeParseFailure));
                }
            }
        });
    }

    /**
     * 解析并导入证书
     *
     * @param PIN      口令
     * @param callBack 回调函数
     */
    private static void parseAndImportResponsedCert(String responsedData, final Boolean apply, final String PIN, final QRGetCertListCallBack callBack) {
        // Parses the issuance response shared by enrolment, update and replacement. A null bean or
        // non-success status maps to BaseModel.errorCode.
        BaseBean<QRCertDetailBean> baseBean = new BaseModel().toBean(responsedData, QRCertDetailBean.class);
        if (baseBean == null || !baseBean.status.equals(BaseBean.CODE_SUCCESS)) {

            callBack.onResult(null, new CertApiException(BaseModel.errorCode(baseBean)));
            return;
        }

        // A missing data body and a data body without a cert both map to ParseResponseFailure.
        QRCertBean rawcert = baseBean.data == null ? null : baseBean.data.cert;
        if (rawcert == null) {

            callBack.onResult(null, new CertApiException(QRErrorCode.ParseResponseFailure));
            return;
        }

        String signCert = rawcert.base64Buffer;
        String encCert = null;
        String certWrapKey = null;

        // The KMC part is optional. Without it, encCert and certWrapKey are passed to the
        // installer as null; with it, they come from base64Buffer and certKmcRep1.
        QRCertKmcBean certKmcBean = baseBean.data.certKmc;
        if (certKmcBean != null) {

            encCert = certKmcBean.base64Buffer;
            certWrapKey = certKmcBean.certKmcRep1;
        }

        MKeyHandle.handleInstallCertWithPin(PIN, signCert, encCert, certWrapKey, apply, new QRGetCertListCallBack() {
            @Override
            public void onResult(List<String> code, CertApiException exception) {
                if (exception != null) {

                    callBack.onResult(null, exception);
                    return;
                }

                // The response data is saved through CertStorageUtils only after installation
                // succeeds. If saving fails, the installed list is still delivered, together with
                // ERROR_SaveCertFailure.
                if (!CertStorageUtils.saveCertModel(baseBean.data)) {

                    callBack.onResult(code, new CertApiException(QRErrorCode.ERROR_SaveCertFailure));
                    return;
                }

                // On full success the caller receives the list produced by
                // handleInstallCertWithPin and a null error.
                callBack.onResult(code, null);
            }
        });
    }
}
