package cn.telnono.QR.sdk.http;

import cn.telnono.QR.sdk.http.callBack.QRHttpCallback;
import cn.telnono.QR.sdk.http.requester.QRMyHttpUtils;
import cn.telnono.QR.sdk.util.HttpHeadUtil;
import cn.telnono.QR.sdk.util.SFQRCConfig;

/**
 * This is the interface of SDK <br>
 * This file provides the post requests to the QR server.
 *
 */

public class QRNetworkClient {

    /**
     * Request a login SMS code
     *
     * @param phone
     * @param callback
     */
    public static void getLoginMsgCode(String phone, QRHttpCallback<String> callback) {

        // Sends only the client headers and no authentication or login token, so it can be called
        // before any token is held. The phone number is the only body field. The result reaches
        // the caller only through callback, since this method returns nothing.
        QRMyHttpUtils.build()
                .url(QRURL.GetLoginCode)
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("phone", phone)
                .choicePost(callback);
    }


    /**
     * login
     * @param isFrist
     * @param message
     * @param uuid
     * @param callback
     */
    public static void doLogin(String isFrist, String message, String uuid, QRHttpCallback<String> callback) {

        // Like getLoginMsgCode, this carries no token headers. The body keys are exactly
        // "isFrist", "uuid" and "message" as written here, whatever the Java parameters are named.
        QRMyHttpUtils.build()
                .url(QRURL.doLogin)
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("isFrist",isFrist)
                .addParam("uuid", uuid)
                .addParam("message", message)
                .choicePost(callback);
    }

    /**
     * Request a PIN reset code
     *
     * @param phone
     * @param callback
     */
    public static void getResetPINCode(String phone, QRHttpCallback<String> callback) {

        // Unlike the login code request, this sends both token headers. Their values come from
        // HttpHeadUtil each time this method runs, so a token that changed since the last call is
        // picked up.
        QRMyHttpUtils.build()
                .url(QRURL.GetResetPINCode)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("phone", phone)
                .choicePost(callback);
    }

    /**
     * reset PIN
     * @param message
     * @param uuid
     * @param callback
     */
    public static void resetPIN(String message, String uuid, QRHttpCallback<String> callback) {

        // Uses the same four headers as getResetPINCode. uuid and message are sent as given, with
        // no checks here.
        QRMyHttpUtils.build()
                .url(QRURL.resetPIN)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("uuid", uuid)
                .addParam("message", message)
                .choicePost(callback);
    }

    /**
     * make seal
     * @param sealType
     * @param sealID
     * @param sealName
     * @param callback
     */
    public static void doMakeSeal(String sealType,String sealID, String sealName,QRHttpCallback<String> callback)
    {
        // The "device" field comes from HttpHeadUtil.getIMEI on SFQRCConfig.qrContext, read when
        // this request is built. That context therefore has to be set before this method is
        // called.
        QRMyHttpUtils.build()
                .url(QRURL.doMakeSeal)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("sealType", sealType)
                .addParam("sealName",sealName)
                .addParam("sealID", sealID)
                .addParam("device", HttpHeadUtil.getIMEI(
                        SFQRCConfig.qrContext))
                .choicePost(callback);
    }


    /**
     * get sign&seal list
     * @param callback
     */
    public static void getSignSealList(QRHttpCallback<String> callback)
    {
        // Takes no caller-supplied fields. The request carries only the headers and the "device"
        // field.
        QRMyHttpUtils.build()
                .url(QRURL.SignSealList)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("device", HttpHeadUtil.getIMEI(
                        SFQRCConfig.qrContext))
                .choicePost(callback);
    }

    /**
     * Get hand sign image
     * @param callback
     */
    public static void getHandSignImg(QRHttpCallback<String> callback)
    {
        // Sends the same headers and "device" field as getSignSealList, but to the GetHandSignImg
        // endpoint.
        QRMyHttpUtils.build()
                .url(QRURL.GetHandSignImg)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("device", HttpHeadUtil.getIMEI(
                        SFQRCConfig.qrContext))
                .choicePost(callback);
    }

    /**
     * get message active code
     * @param identity
     * @param username
     * @param callback
     */
    public static void doSendMsgActiveCode(String identity,String username,
                                           QRHttpCallback<String> callback) {

        // Sends the login token header but not the authentication token. The activation requests
        // that follow do the same.
        QRMyHttpUtils.build()
                .url(QRURL.GetMsgCodeURL)
                .addHead("X-Qrsp-Client-Login-Token",
                        HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client",
                        HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("username", username)
                .addParam("identity", identity)
                .choicePost(callback);
    }

    /**
     * Activate with QR code
     *
     * @param uuid
     * @param random
     * @param callback
     */
    public static void doActivateWithQrCode(String uuid, String random, QRHttpCallback<String> callback) {

        // This activation request sends the login token and client headers but no authentication
        // token. uuid and random go as body fields.
        QRMyHttpUtils.build()
                .url(QRURL.QRActiveURL)
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("uuid", uuid)
                .addParam("random", random)
                .choicePost(callback);
    }

    /**
     * Activate with SMS code
     *
     * @param message
     * @param uuid
     * @param username
     * @param callback
     */
    public static void doActivateWithMsgCode(String message, String uuid, String username, QRHttpCallback<String> callback) {

        // Uses the same header set as doActivateWithQrCode. message, uuid and username go as body
        // fields.
        QRMyHttpUtils.build()
                .url(QRURL.MsgActiveURL)
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("message", message)
                .addParam("uuid", uuid)
                .addParam("username", username)
                .choicePost(callback);
    }

    /**
     * user authentication
     * @param userName
     * @param uuid
     * @param sign
     * @param callback
     */
    public static void doSendQrCodeIdentityAuthen(String userName, String uuid, String sign,
                                                  QRHttpCallback<String> callback) {

        // The body key here is "userName" with a capital N, while most other requests use
        // "username". Keys are sent exactly as written.
        QRMyHttpUtils.build()
                .url(QRURL.AuthenUserIdURL)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("userName", userName)
                .addParam("uuid", uuid)
                .addParam("sign", sign)
                .addParam("device", HttpHeadUtil.getIMEI(
                        SFQRCConfig.qrContext))
                .choicePost(callback);
    }

    /**
     * Get the UUID and scan and log in to the QR cloud server
     * @param uuid
     * @param sign
     * @param callback
     */
    public static void doSendLogonAuthenWithUuid(String uuid, String sign,QRHttpCallback<String> callback) {

        // Same as doSendQrCodeIdentityAuthen, without the user name field, and posted to
        // LogonAuthenURL.
        QRMyHttpUtils.build()
                .url(QRURL.LogonAuthenURL)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("uuid", uuid)
                .addParam("sign", sign)
                .addParam("device", HttpHeadUtil.getIMEI(
                        SFQRCConfig.qrContext))
                .choicePost(callback);
    }

    /**
     * Enroll certificate
     * @param unused
     * @param csr
     * @param callback
     */
    public static void doEnrollCertWithCsr(String unused, String csr,QRHttpCallback<String> callback) {

        // Sends the csr and the device field under both token headers.
        QRMyHttpUtils.build()
                .url(QRURL.EnrollCertURL)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("csr", csr)
                .addParam("device", HttpHeadUtil.getIMEI(
                        SFQRCConfig.qrContext))
                .choicePost(callback);
    }


    /**
     * Upload hand signature
     * @param username
     * @param handSignImg
     * @param callback
     */
    public static void doUploadHandSignImg(String username, String handSignImg, QRHttpCallback<String> callback) {

        // handSignImg is posted as a plain string, like every other field.
        QRMyHttpUtils.build()
                .url(QRURL.UploadSignImgURL)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("username", username)
                .addParam("handSignImg", handSignImg)
                .addParam("device", HttpHeadUtil.getIMEI(
                        SFQRCConfig.qrContext))
                .choicePost(callback);
    }

    /**
     * signature
     * @param username
     * @param uuid
     * @param signData
     * @param callback
     */
    public static void doSendQrCodeSign(String username, String uuid, String signData,
                                        QRHttpCallback<String> callback) {

        // Unlike the authentication and certificate requests, this sends no device field.
        QRMyHttpUtils.build()
                .url(QRURL.SendQrSignURL)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("username", username)
                .addParam("uuid", uuid)
                .addParam("signData", signData)
                .choicePost(callback);
    }

    /**
     * seal signature
     *
     * @param username
     * @param uuid
     * @param signData
     * @param hexMd5Buffer
     * @param callback
     */
    public static void doSendQrCodeStamp(String username, String uuid, String signData, String hexMd5Buffer,
                                         QRHttpCallback<String> callback) {

        // Same as doSendQrCodeSign plus hexMd5Buffer, posted to the seal endpoint instead of the
        // sign endpoint.
        QRMyHttpUtils.build()
                .url(QRURL.SendQrSignatureURL)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("username", username)
                .addParam("uuid", uuid)
                .addParam("signData", signData)
                .addParam("hexMd5Buffer", hexMd5Buffer)
                .choicePost(callback);
    }

    /**
     * Encrypt
     * @param username
     * @param uuid
     * @param secretData
     * @param callback
     */
    public static void doSendQrCodeEncrypt(String username, String uuid, String secretData,
                                           QRHttpCallback<String> callback) {

        // secretData is posted as given. No device field is sent.
        QRMyHttpUtils.build()
                .url(QRURL.SendQrEncryptURL)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("username", username)
                .addParam("uuid", uuid)
                .addParam("secretData", secretData)
                .choicePost(callback);
    }

    /**
     * Generate a QR code for replacing the phone
     *
     * @param username
     * @param uuid
     * @param callback
     */
    public static void doGetQrCodeForSwitchPhone(String username, String uuid,
                                                 QRHttpCallback<String> callback) {

        // Sends username and uuid under both token headers to the phone replacement endpoint.
        QRMyHttpUtils.build()
                .url(QRURL.SwitchPhoneURL)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("username", username)
                .addParam("uuid", uuid)
                .choicePost(callback);

    }

    /**
     * Replace new phone status
     * @param uuid
     * @param callback
     */
    public static void doGetSwitchPhoneStatus(String uuid, QRHttpCallback<String> callback) {

        // Reads the replacement status for uuid. The status value comes back only through
        // callback.
        QRMyHttpUtils.build()
                .url(QRURL.FetchDeviceSwitchStatusURL)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("uuid", uuid)
                .choicePost(callback);
    }

    /**
     * Update phone replacement status
     * @param uuid
     * @param replacePhoneStauts
     * @param callback
     */
    public static void doUpdatePhoneSwitchStatus(String uuid,String replacePhoneStauts,
                                                 QRHttpCallback<String> callback) {

        // The body key is the literal "replacePhoneStauts", matching the spelling in the endpoint
        // path.
        QRMyHttpUtils.build()
                .url(QRURL.UpdateDeviceSwitchStatusURL)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("uuid", uuid)
                .addParam("replacePhoneStauts",replacePhoneStauts)
                .choicePost(callback);
    }

    /**
     * Replace new phone
     * @param uuid
     * @param random
     * @param callback
     */
    public static void doActiveSwitchNewPhone(String uuid, String random,
                                              QRHttpCallback<String> callback) {

        // Unlike doActivateWithQrCode, this activation sends the authentication token as well.
        QRMyHttpUtils.build()
                .url(QRURL.ReplaceNewPhoneURL)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("uuid", uuid)
                .addParam("random",random)
                .choicePost(callback);
    }

	/**
     * Get user basic information
     * @param username
     * @param callback
     */
    public static void doGetUserBaseInfo(String username,
                                         QRHttpCallback<String> callback) {

        // username is the only body field.
        QRMyHttpUtils.build()
                .url(QRURL.GetUserInfoURL)
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("username", username)
                .choicePost(callback);
    }

    /**
     * Get the activation code of the cooperative QR server
     * @param callback
     */
    public static void doGetCooperationServerActiveCode(QRHttpCallback<String> callback) {

        // Sends no body fields. The caller is identified by the headers alone.
        QRMyHttpUtils.build()
                .url(QRURL.GetMKeyActivationCodeURL)
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client-Type", "APP")
                .choicePost(callback);
    }

    /**
     * Get information on cooperative QR servers
     * @param callback
     */
    public static void doGetCooperationServerInfo(QRHttpCallback<String> callback) {

        // Sends the login token but no authentication token, and no body fields.
        QRMyHttpUtils.build()
                .url(QRURL.GetCooperationServerInfoURL)
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Client-Type", "APP")
                .choicePost(callback);
    }
    /**
     * Replace the certificate
     * @param csr
     * @param hexMd5Buffer
     * @param callback
     */
    public static void doReplaceCertWithCsr(String csr,String hexMd5Buffer,QRHttpCallback<String> callback) {

        // Same fields as doUpdateCertWithCsr except signCsr, posted to ReplaceCertURL.
        QRMyHttpUtils.build()
                .url(QRURL.ReplaceCertURL)
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("csr", csr)
                .addParam("hexMd5Buffer",hexMd5Buffer)
                .addParam("device",HttpHeadUtil.getIMEI(
                        SFQRCConfig.qrContext))
                .choicePost(callback);
    }

    /**
     * Update the certificate
     * @param csr
     * @param hexMd5Buffer
     * @param signCsr
     * @param callback
     */
    public static void doUpdateCertWithCsr(String csr,String hexMd5Buffer,
                                           String signCsr,QRHttpCallback<String> callback) {

        // Extends doReplaceCertWithCsr with signCsr, which is added after the device field.
        QRMyHttpUtils.build()
                .url(QRURL.UpdateCertURL)
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("csr", csr)
                .addParam("hexMd5Buffer",hexMd5Buffer)
                .addParam("device", HttpHeadUtil.getIMEI(
                        SFQRCConfig.qrContext))
                .addParam("signCsr",signCsr)
                .choicePost(callback);
    }

    /**
     * Decrypt
     * @param username
     * @param uuid
     * @param decryptData
     * @param callback
     */
    public static void doSendQrCodeDecrypt(String username, String uuid, String decryptData,
                                           QRHttpCallback<String> callback) {

        // decryptData is posted as given under both token headers.
        QRMyHttpUtils.build()
                .url(QRURL.SendQrDecryptURL)
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("username", username)
                .addParam("uuid",uuid)
                .addParam("decryptData",decryptData)
                .choicePost(callback);
    }

    /**
     * Get the data that needs to be signed
     * @param uuid
     * @param callback
     */
    public static void doGetBatchSignData(String uuid,
                                          QRHttpCallback<String> callback) {
        // uuid is the only body field. The data to sign comes back only through callback.
        QRMyHttpUtils.build()
                .url(QRURL.GetBatchDataURL)
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("uuid",uuid)
                .choicePost(callback);
    }

    /**
     * Upload batch processing signature results
     * @param uuid
     * @param batchSignData
     * @param callback
     */
    public static void doUploadBatchSignData(String uuid,String batchSignData,
                                             QRHttpCallback<String> callback) {
        // batchSignData is sent as one body string under the given uuid.
        QRMyHttpUtils.build()
                .url(QRURL.UploadBatchSignURL)
                .addHead("X-Qrsp-Client", HttpHeadUtil.getX_Qrsp_Client())
                .addHead("X-Qrsp-Authentication-Token", HttpHeadUtil.getX_Qrsp_Authentication_Token())
                .addHead("X-Qrsp-Client-Login-Token", HttpHeadUtil.getX_Qrsp_Client_Login_Token())
                .addHead("X-Qrsp-Client-Type", "APP")
                .addParam("uuid",uuid)
                .addParam("batchSignData",batchSignData)
                .choicePost(callback);
    }
}
