package cn.telnono.QR.sdk.http;

import cn.telnono.QR.sdk.util.UserDefaults;

/**
 * Every URL is built only once, when this class is first loaded, by appending a path to QRBASEURL.
 * Later changes to QRBASEURL or to the stored server address do not reach the other fields.
 * QRBASEURL must stay declared first, because fields initialize in textual order. A field placed
 * above it would read null and produce "nullv2/...". The base must end with "/", since paths are
 * appended directly: base "X/" gives "X/v2/app/user/login". The two cooperation paths have no
 * "v2/" prefix.
 */
public class QRURL {
    //QR server

    public static String QRBASEURL = UserDefaults.getQRserverUrl();

    //Request to obtain dynamic code
    public static String GetLoginCode =QRBASEURL+"v2/app/user/getLoginCode";

    //Login
    public static String doLogin= QRBASEURL+"v2/app/user/login";

    //Request to reset PIN code
    public static String GetResetPINCode =QRBASEURL+"v2/app/user/getResetPinCode";

    //Reset PIN
    public static String resetPIN= QRBASEURL+"v2/app/user/resetPin";

    //make seal
    public static String doMakeSeal = QRBASEURL+"v2/app/seal/create";

    //Get Sign&Seal List
    public static String SignSealList = QRBASEURL+"v2/app/user/getSignSealList";

    //Get User handwritten signature image
    public static String GetHandSignImg = QRBASEURL+"v2/app/user/getUploadUserSign";

    //UUID activation
    public static String QRActiveURL =QRBASEURL+"v2/app/user/activation/qrActivation";

    //SMS verification code request
    public static String GetMsgCodeURL =QRBASEURL+"v2/app/user/activation/getMsgCode";

    //SMS activation
    public static String MsgActiveURL =QRBASEURL+"v2/app/user/activation/smsActivation";

    //Certificate issuance
    public static String EnrollCertURL =QRBASEURL+"v2/app/user/cert/enrollCert";

    //Identify
    public static String AuthenUserIdURL =QRBASEURL+"v2/app/userAuth/qrUserAuth";

    //Login verification
    public static String LogonAuthenURL =QRBASEURL+"v2/app/userAuth/qrAuth";

    //Sign
    public static String SendQrSignURL =QRBASEURL+"v2/app/sign/qrSign";

    //Sign and stamp
    public static String SendQrSignatureURL =QRBASEURL+"v2/app/seal/qrSeal";

    //Encryption
    public static String SendQrEncryptURL =QRBASEURL+"v2/app/encrypt/qrEncrypt";

    //Generate phone replacement QR code
    public static String SwitchPhoneURL =QRBASEURL+"v2/app/user/activation/getReplacePhoneQrCode";

    //Upload handwritten signature image
    public static String UploadSignImgURL =QRBASEURL+"v2/app/user/uploadUserSign";

    //Get device change status
    public static String FetchDeviceSwitchStatusURL =QRBASEURL+"v2/app/user/activation/getReplacePhoneStauts";

    //Update device switching status
    public static String UpdateDeviceSwitchStatusURL =QRBASEURL+"v2/app/user/activation/updateReplacePhoneStauts";

    //New phone replacement activation
    public static String ReplaceNewPhoneURL =QRBASEURL+"v2/app/user/activation/replacePhone";

    //User information
    public static String GetUserInfoURL=QRBASEURL+"v2/app/user/getUserInfo";

    //Server information
    public static String GetCooperationServerInfoURL=QRBASEURL+"app/ccs/ccsInit";

    //MKey activation code
    public static String GetMKeyActivationCodeURL=QRBASEURL+"app/ccs/getCcsActivationCode";

    //Update certificate
    public static String UpdateCertURL=QRBASEURL+"v2/app/user/cert/updateCert";

    //Replace certificate
    public static String ReplaceCertURL=QRBASEURL+"v2/app/user/cert/replaceCert";

    //Decryption
    public static String SendQrDecryptURL =QRBASEURL+"v2/app/encrypt/qrDecrypt";

    //Get the information that needs to be signed
    public static String GetBatchDataURL =QRBASEURL+"v2/app/sign/getBatchSignData";

    //Upload batch processing
    public static String UploadBatchSignURL =QRBASEURL+"v2/app/sign/qrBatchSign";

}
