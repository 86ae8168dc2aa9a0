/*
 * Stand-in for cn.esa.topesa.TCAErrCode of the closed CA/crypto SDK, which no registry serves:
 * its error codes. The values are the stand-in's own; every code is distinct.
 */
package cn.esa.topesa;

/**
 * Error codes of the SDK. The first group is what the app uses; the second group is what the
 * stand-in itself reports.
 */
public class TCAErrCode {

    public static final int ERR_PARAMETER_INPUT = 0x6010001;
    public static final int ERR_ALREADY_HAVE_USER = 0x6010003;
    public static final int ERROR_USER_NOT_EXIST = 0x6010004;
    public static final int ERROR_DELETE_USERDATA_FAILURE = 0x6010005;
    public static final int ERR_BINDING_USER_FAILURE = 0x6010006;
    public static final int ERR_VERIFY_TOP_PIN = 0x6010007;
    public static final int ERR_JSON_PARSING = 0x6010008;
    public static final int ERR_REGISTER_USER_RESPONSE_FAILURE = 0x6010009;
    public static final int ERR_CHANGE_USER_PIN_FAILURE = 0x601000A;
    public static final int ERR_CHAGE_PIN_RESPONSE_FAILURE = 0x601000B;
    public static final int ERROR_SAVE_DEV_KEY_FAILURE = 0x601000C;
    public static final int ERROR_GET_KEYPIN = 0x601000D;
    public static final int ERR_INNER_ADD_STORE_FAILURE = 0x601000E;
    public static final int ERR_NEED_VERIFY_PIN = 0x601000F;
    public static final int ERR_ACTIVATION_RESPONSE_FAILURE = 0x6010010;
    public static final int ERR_ENROLL_CERT_RESPONSE_FAILURE = 0x6010011;
    public static final int ERR_CRT_NOT_BELONG_TO_USER = 0x6010012;
    public static final int ERROR_PKCS7_DECRYPT_MESSAGE = 0xA00000E;

    /** TCA.config refused the licence. */
    public static final int ERR_LICENSE_INVALID = 0x6010002;
    /** The bytes are not an X.509 certificate, or an extension of it cannot be read. */
    public static final int ERR_CERT_DECODE = 0xA000001;
    /** No key pair in the store holds the certificate's public key, or no installed certificate matches. */
    public static final int ERR_KEY_NOT_FOUND = 0xA000002;
    /** Key pair or certificate request generation failed. */
    public static final int ERR_GEN_CSR = 0xA000003;
    /** Signing failed, or the algorithm is not supported. */
    public static final int ERR_SIGN = 0xA000004;
    /** Public-key encryption failed. */
    public static final int ERR_ENCRYPT = 0xA000005;
    /** Private-key decryption failed. */
    public static final int ERR_DECRYPT = 0xA000006;
    /** The bytes are not a PKCS#7 SignedData or EnvelopedData, or not the kind the call needs. */
    public static final int ERR_PKCS7_DECODE = 0xA000007;
    /** A PKCS#7 signature does not verify. */
    public static final int ERR_PKCS7_VERIFY = 0xA000008;
    /** The signature algorithm is not supported. */
    public static final int ERR_UNSUPPORTED_ALG = 0xA000009;
}
