/*
 * One row of the mMoreUser table: each public String field maps to the column of the same name in
 * MoreUserHelperDao.
 */
package cn.telnono.QR.sdk.moreuserdb;

public class MoreUserBean {
    public String mUserId;              //用户ID
    public String mToken;               //用户标示
    public String mSignCertInfo;        //用户签名证书信息
    public String mEncryptCertInfo;     //用户加密证书信息
    public String mCertMode;            //用户选取的证书模式 "0"-签名证书，"1"-加密证书
}
