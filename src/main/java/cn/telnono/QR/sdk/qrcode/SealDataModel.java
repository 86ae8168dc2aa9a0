/*
 * Plain holder for one seal's ID, name, type and Base64 image data.
 */
package cn.telnono.QR.sdk.qrcode;

public class SealDataModel {
    public String sealID;
    public String sealName;//印章名字
    public String sealType;//印章类型
    public String sealImgBase64;//印章图片数据
}
