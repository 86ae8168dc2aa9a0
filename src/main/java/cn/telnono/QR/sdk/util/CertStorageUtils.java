/*
 * Stores and reads the active user's certificates as Gson JSON text. saveCertModel writes the sign
 * certificate, the encryption certificate or both into the user's mMoreUser row and into
 * UserDefaults. getSignCertBean and getEncCertBean read them back from UserDefaults alone. When
 * both certificates are present the encryption step runs second, so the stored cert mode ends as
 * "1".
 */
package cn.telnono.QR.sdk.util;

import cn.telnono.QR.sdk.bean.QRCertBean;
import cn.telnono.QR.sdk.bean.QRCertDetailBean;
import cn.telnono.QR.sdk.bean.QRCertKmcBean;
import cn.telnono.QR.sdk.moreuserdb.MoreUserBean;
import cn.telnono.QR.sdk.moreuserdb.MoreUserHelperDao;

import com.google.gson.Gson;

/**
 * 证书存储工具类
 */
public class CertStorageUtils {

    public static Boolean saveCertModel(QRCertDetailBean certDetailBean) {

        if(certDetailBean.cert != null) {
            Gson gson = new Gson();
            String signCertInfo = gson.toJson(certDetailBean.cert);

            MoreUserHelperDao moreUserDao = new MoreUserHelperDao(SFQRCConfig.qrContext);
            String userId = UserDefaults.getActiveUserID();
            // The row is read first so that updateModelWithUserId rewrites it with its other
            // columns kept and only the sign info and mode replaced.
            MoreUserBean moreUserBean = moreUserDao.queryModelByUserId(userId);
            moreUserBean.mSignCertInfo = signCertInfo;
            moreUserBean.mCertMode = "0";
            moreUserDao.updateModelWithUserId(moreUserBean);
            UserDefaults.saveSignCertInfo(signCertInfo);
            UserDefaults.saveCertMode("0");
        }

        if(certDetailBean.certKmc != null) {
            Gson gson = new Gson();
            String encCertInfo = gson.toJson(certDetailBean.certKmc);
            MoreUserHelperDao moreUserDao = new MoreUserHelperDao(SFQRCConfig.qrContext);
            String userId = UserDefaults.getActiveUserID();
            // As above, the row is re-read so the sign info saved by the first block is kept while
            // the encryption info and mode change.
            MoreUserBean moreUserBean = moreUserDao.queryModelByUserId(userId);
            moreUserBean.mEncryptCertInfo = encCertInfo;
            moreUserBean.mCertMode = "1";
            moreUserDao.updateModelWithUserId(moreUserBean);
            UserDefaults.saveEncCertInfo(encCertInfo);
            UserDefaults.saveCertMode("1");
        }

        // The method returns true whenever it completes; the results of the update calls are not
        // consulted.
        return true;
    }

    /**
     * 获取签名证书
     */
    public static QRCertBean getSignCertBean(){
        Gson gson = new Gson();
        String signCertInfo = UserDefaults.getSignCertInfo();
        // Gson returns null for a null input string, so a user with no saved sign certificate gets
        // null here.
        return gson.fromJson(signCertInfo, QRCertBean.class);
    }

    /**
     * 获取加密证书
     */
    public static QRCertKmcBean getEncCertBean(){
        Gson gson = new Gson();
        String encCertInfo = UserDefaults.getEncCertInfo();
        return gson.fromJson(encCertInfo, QRCertKmcBean.class);
    }
}
