/*
 * Turns a Base64-encoded JSON payload into a typed business request. The constructor decodes the
 * text, parses it into a string map with JsonMapUtil, and stores the kind the caller passes.
 * convertBusiness then chooses the QRBaseBusiness subclass for that kind and copies the matching
 * keys out of the map. No key is checked for presence, and Map.get returns null for an absent key,
 * so a missing key leaves its field null.
 */
package cn.telnono.QR.sdk.business;

import android.util.Base64;

import cn.telnono.QR.sdk.util.JsonMapUtil;

import java.util.HashMap;
import java.util.Map;

public class ParseBusiness {
    /**
     * There are seven request kinds, and only the kind passed to the constructor decides which
     * subclass convertBusiness builds.
     */
    public enum QRBusinessEnum {
        QRActiveBusinessType, // 激活
        QrAuthenBusinessType, // 认证
        QrEncryptBusinessType, // 加密
        QrSignBusinessType, // 签名
        QrPhoneBusinessType,
        QrDecryptBusinessType, // 解密
        QrSignPDFBusinessType// PDF签名
    }

    private Map<String, String> businessDic = new HashMap<String, String>();
    private QRBusinessEnum businessKind;

    public ParseBusiness(String jsonString, QRBusinessEnum kind) {
        // Base64.decode throws IllegalArgumentException on malformed input, and the decoded bytes
        // become a String in the platform default charset.
        String info = new String(Base64.decode(jsonString, Base64.NO_WRAP));
        // This replaces the initial empty map; if getMap returns null, convertBusiness later
        // returns null.
        businessDic = JsonMapUtil.getMap(info);

        businessKind = kind;
    }

    /**
     * Returns null when the map is null, or when the kind matches no branch, which includes a null
     * kind.
     */
    public QRBaseBusiness convertBusiness() {
        if (businessDic == null) {
            return null;
        }
        if (businessKind == QRBusinessEnum.QRActiveBusinessType) {

            QrActiveBusiness business = new QrActiveBusiness();

            business.activeCode = businessDic.get("activeCode");
            business.random = businessDic.get("random");

            return business;

        } else if (businessKind == QRBusinessEnum.QrAuthenBusinessType) {

            QrAuthenBusiness business = new QrAuthenBusiness();

            business.uuid = businessDic.get("uuid");
            business.random = businessDic.get("random");
            business.username = businessDic.get("username");

            return business;

        } else if (businessKind == QRBusinessEnum.QrEncryptBusinessType) {

            QrEncryptBusiness business = new QrEncryptBusiness();

            business.uuid = businessDic.get("uuid");
            business.plain = businessDic.get("plain");
            business.username = businessDic.get("username");
            business.random = businessDic.get("random");

            return business;

        } else if (businessKind == QRBusinessEnum.QrSignBusinessType) {

            // For signing, only uuid, plain and username are copied, so random and pdfHash stay
            // null.
            QrSignBusiness business = new QrSignBusiness();

            business.uuid = businessDic.get("uuid");
            business.plain = businessDic.get("plain");
            business.username = businessDic.get("username");

            return business;

        } else if (businessKind == QRBusinessEnum.QrPhoneBusinessType) {

            // Phone requests carry only the shared uuid and random fields.
            QrPhoneBuiness business = new QrPhoneBuiness();
            business.uuid = businessDic.get("uuid");
            business.random = businessDic.get("random");
            return business;

        } else if (businessKind == QRBusinessEnum.QrDecryptBusinessType) {

            QrDecryptBusiness business = new QrDecryptBusiness();

            business.uuid = businessDic.get("uuid");
            business.random = businessDic.get("random");

            business.secretData = businessDic.get("secretData");

            business.username = businessDic.get("username");
            return business;

        } else if (businessKind == QRBusinessEnum.QrSignPDFBusinessType) {

            // The PDF signing kind is carried by QrStampBusiness, which also reads the
            // sealSignType key.
            QrStampBusiness business = new QrStampBusiness();

            business.uuid = businessDic.get("uuid");
            business.username = businessDic.get("username");
            business.plain = businessDic.get("plain");
            business.random = businessDic.get("random");
            business.sealSignType = businessDic.get("sealSignType");
            return business;

        }
        return null;
    }
}
