/*
 * Numeric error codes the SDK reports, kept as public static int fields that other classes read by
 * name. All values lie between 0x10000000 and 0x10000046, so each is the base plus a small hex
 * offset, and the fields are not listed in value order. BaseModel.errorCode returns
 * ParseResponseFailure when a server reply is missing or its status is not a number.
 */
package cn.telnono.QR.sdk.main;

public class QRErrorCode {

    /**
     * The base of the range, 268435456 in decimal; every other field adds an offset from 0x01 to
     * 0x46 to it.
     */
    public static int ErrorParametersInput = 0x10000000; //  输入参数错误

    public static int InitVerifyLicenseFailure = 0x10000001; //  错误：域名或appid校验失败

    /**
     * Offsets are hex, so 0x10000010 is 268435472, sixteen above the base, and no field here takes
     * a value from 0x1000000A to 0x1000000F.
     */
    public static int GenerateCertSignRequestFailure = 0x10000010;//  错误：激活时生成签名设备证书请求失败

    public static int ConfigMKeyFailure = 0x10000004;//  错误：密钥配置命令执行失败

    public static int HttpConnectResponseFailure = 0x10000002;//  错误：http连接失败

    public static int ParseResponseFailure = 0x10000003;//  错误：解析服务器返回的json串数据失败

    public static int InstallCertFailure = 0x10000011;//  错误：保存签名设备证书失败

    public static int MKeyChangeUserSafePinFailure = 0x10000012;//  错误：修改用户口令命令执行失败

    public static int OriginDeviceSignFailure = 0x10000013;//  错误：设备原始数据签名失败

    public static int QRCodeActiveBusinessDataParseFailure = 0x10000014;//  错误：激活业务响应数据解析失败

    public static int QRCodeSignBusinessDataParseFailure = 0x10000015;//  错误：签名业务响应数据解析失败

    public static int QRCodeMKeySignFailure = 0x10000016;//  错误：二维码业务数据签名失败

    public static int QRCodeEncBusinessDataResponseFailure = 0x10000017;//  错误：解析二维码业务响应数据失败

    public static int QRCodeEncryptDataFailure = 0x10000018;//  错误：业务数据加密失败

    public static int SwitchDeviceBusinessDataPareseFailure = 0x10000019;//  错误：换绑业务响应数据解析失败

    public static int QRCodeAuthenBusinessDataParseFailure = 0x10000020;//  错误：取授权码业务响应数据解析失败

    public static int QRCodeAuthenSignFailure = 0x10000021;//  错误：取授权码源签名数据签名失败

    public static int QRCodeDecryptBusinessDataParseFailure = 0x10000022;//  错误：解密业务响应数据解析失败

    public static int QRCodeDecryptDataFailure = 0x10000023;//  错误：解密授权码业务数据失败

    public static int QRCodeParseFailure = 0x10000024;//  错误：二维码解析失败

    public static int QRCodeVerifyFailure = 0x10000025;//  错误：二维码校验失败

    public static int SDKNotSupportModeType = 0x10000026;//  错误：CA服务器不支持系统的模式

    public static int ERROR_SaveCertFailure = 0x10000028;

    public static int UserHasNoEncCert = 0x10000029;

    public static int CERT_STATUS_OUT_DATE = 0x10000032;

    /**
     * Listed after 0x10000032, though its value 0x10000027 falls between SDKNotSupportModeType and
     * ERROR_SaveCertFailure.
     */
    public static int InstallEncCertFailure = 0x10000027;

    public static int Make_Pkcs7_Envelope_Failure = 0x10000030;

    public static int InnerModuleHasNotActivated = 0x10000031;

    public static int QRCODE_NOT_CUSTOM_TYPE = 0x10000033;

    public static int ReadUserInfoResponseFailure = 0x10000034;

    public static int SDKHasNotInitized = 0x10000005; /// sdk未初始化

    public static int SDKHasNotActivated = 0x10000006; /// 未激活

    public static int UserHasExistedCert = 0x10000007;     //用户存在证书

    public static int UserHasNoCert = 0x10000008;

    public static int CheckQrCodeNotMatchedUser = 0x10000009;

    public static int VERIFY_PIN_FAILURE= 0x10000040;

    public static int AppointUserIdIsNull = 0x10000043;  //传入userID为空

    /**
     * DecodeBase64Fail (0x10000042) is listed after AppointUserIdIsNull (0x10000043), so match
     * codes by value, not by their place here.
     */
    public static int DecodeBase64Fail = 0x10000042;

    public static int UserIsNotExist = 0x10000044;  //用户不存在

    public static int ConvertCertFailed = 0x10000045;

    public static int MKeyActiveCodeStatusFailure = 0x10000046;
}
