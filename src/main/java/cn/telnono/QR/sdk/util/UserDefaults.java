/*
 * Persists SDK settings as key-value pairs: each save method writes one value, and the get method
 * of the same name reads it back, all by delegating to SFQRSPUtils with the shared
 * SFQRCConfig.qrContext. The static fields hold the keys, so a saved value is found again only
 * while its save and get methods pass the same field. The keys are public and not final, so
 * assigning a new string to one moves both reads and writes of that value to another key. All but
 * the MKey status pair store strings.
 */
package cn.telnono.QR.sdk.util;

public class UserDefaults {
    public static String SP_NAME = "cn.telnono.QR";
    public static String b64ServerCertName = "b64ServerCert";
    public static String qrCodeSafeCertName = "qrCodeSafeCert";
    public static String serverUrlName = "serverUrl";
    public static String activeUserIDName = "activeUserID";
    public static String qrsAuthenTokenName = "qrsAuthenToken";
    public static String qrsLoginTokenName = "qrsLoginToken";
    public static String currentUserCertName = "currentUserCert";
    public static String signCertInfoName = "signCertInfo";
    public static String encCertInfoName = "encCertInfo";
    /**
     * A key apart from serverUrlName, so the QR server URL and the server URL are stored side by
     * side and one never overwrites the other.
     */
    public static String QRserverUrlName = "qrserverUrl";
    public static String QRserverCertName = "QRserverCert";
    public static String QrActiveMKeyStatusName = "QrActiveMKeyStatus";
    /**
     * Unlike the fields above, this and the next field carry no Name suffix, but they are used the
     * same way, as the key string itself.
     */
    public static String QrCertUseMode = "QrCertUseMode";
    public static String EquipmentIdentification = "EquipmentIdentification";


    public static void saveB64ServerCert(String cert){
        SFQRSPUtils.saveString(SFQRCConfig.qrContext,b64ServerCertName,cert);
    }
    public static void saveQrCodeSafeCert(String cert){
        SFQRSPUtils.saveString(SFQRCConfig.qrContext,qrCodeSafeCertName,cert);
    }
    public static void saveServerUrl(String serverUrl){
        SFQRSPUtils.saveString(SFQRCConfig.qrContext,serverUrlName,serverUrl);
    }
    public static void saveActiveUserID(String activeUserID){
        SFQRSPUtils.saveString(SFQRCConfig.qrContext,activeUserIDName,activeUserID);
    }
    public static void saveqrsAuthenToken(String qrsAuthenToken){
        SFQRSPUtils.saveString(SFQRCConfig.qrContext,qrsAuthenTokenName,qrsAuthenToken);
    }
    public static void saveqrsLoginToken(String qrsLoginToken){
        SFQRSPUtils.saveString(SFQRCConfig.qrContext,qrsLoginTokenName,qrsLoginToken);
    }
    public static void saveCurrentUserCert(String cert){
        SFQRSPUtils.saveString(SFQRCConfig.qrContext,currentUserCertName,cert);
    }
    public static void saveSignCertInfo(String certInfo){
        SFQRSPUtils.saveString(SFQRCConfig.qrContext,signCertInfoName,certInfo);
    }
    public static void saveEncCertInfo(String certInfo){
        SFQRSPUtils.saveString(SFQRCConfig.qrContext,encCertInfoName,certInfo);
    }
    public static void saveQRserverUrl(String qrServerUrl){
        SFQRSPUtils.saveString(SFQRCConfig.qrContext,QRserverUrlName,qrServerUrl);
    }
    public static void saveQRserverCert(String qrServerCert){
        SFQRSPUtils.saveString(SFQRCConfig.qrContext,QRserverCertName,qrServerCert);
    }
    /**
     * The only boolean entry: it is written with saveBoolean and read with getBoolean under the
     * same key, so changing one side to another type would break the pair.
     */
    public static void saveMkeyActiveStatus(boolean mkeyActiveStatus){
        SFQRSPUtils.saveBoolean(SFQRCConfig.qrContext,QrActiveMKeyStatusName,mkeyActiveStatus);
    }
    public static void saveCertMode(String certMode){
        SFQRSPUtils.saveString(SFQRCConfig.qrContext,QrCertUseMode,certMode);
    }
    public static void saveEquipmentIdentification(String equipmentIdentification){
        SFQRSPUtils.saveString(SFQRCConfig.qrContext,EquipmentIdentification,equipmentIdentification);
    }

    /**
     * Each getter passes the key alone, with no default, so an unsaved value comes back as
     * whatever SFQRSPUtils.getString gives for an absent key.
     */
    public static String getB64ServerCert() {
        return   SFQRSPUtils.getString(SFQRCConfig.qrContext,b64ServerCertName);
    }

    public static String getQrCodeSafeCert() {
        return   SFQRSPUtils.getString(SFQRCConfig.qrContext,qrCodeSafeCertName);
    }

    public static String getServerUrl() {
        return   SFQRSPUtils.getString(SFQRCConfig.qrContext,serverUrlName);
    }

    public static String getActiveUserID() {
        return   SFQRSPUtils.getString(SFQRCConfig.qrContext,activeUserIDName);
    }

    public static String getQrsAuthenToken() {
        return   SFQRSPUtils.getString(SFQRCConfig.qrContext,qrsAuthenTokenName);
    }

    public static String getQrsLoginToken() {
        return   SFQRSPUtils.getString(SFQRCConfig.qrContext,qrsLoginTokenName);
    }

    public static String getSignCertInfo() {
        return   SFQRSPUtils.getString(SFQRCConfig.qrContext,signCertInfoName);
    }

    public static String getEncCertInfo() {
        return   SFQRSPUtils.getString(SFQRCConfig.qrContext,encCertInfoName);
    }

    public static String getQRserverUrl() {
        return   SFQRSPUtils.getString(SFQRCConfig.qrContext,QRserverUrlName);
    }
    public static String getQRserverCert() {
        return   SFQRSPUtils.getString(SFQRCConfig.qrContext,QRserverCertName);
    }
    /**
     * What this returns before anything was saved depends on SFQRSPUtils.getBoolean, not on this
     * class.
     */
    public static boolean getMkeyActiveStatus() {
        return   SFQRSPUtils.getBoolean(SFQRCConfig.qrContext,QrActiveMKeyStatusName);
    }
    public static String getQrCertUseMode() {
        return   SFQRSPUtils.getString(SFQRCConfig.qrContext,QrCertUseMode);
    }
    public static String getEquipmentIdentification() {
        return   SFQRSPUtils.getString(SFQRCConfig.qrContext,EquipmentIdentification);
    }
}
