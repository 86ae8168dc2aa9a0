/*
 * Computes an MD5 digest of a string and renders it as uppercase hexadecimal: getMD5 hashes the
 * text and passes the bytes to bytesToHex, returning an empty string if hashing throws.
 */
package cn.telnono.QR.sdk.util;

import java.security.MessageDigest;

public class Md5 {

	/**
	 * 明文转密文MD5
	 * 
	 * @param plainText 明文
	 * @return 大写十六进制MD5值，失败时为空字符串
	 */
	public static String getMD5(String plainText) { //NOSONAR
		String strDes = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte[] bt = md.digest();
			strDes = bytesToHex(bt); // to HexString
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDes;
	}

	public static String bytesToHex(byte[] bts) {
		StringBuffer des = new StringBuffer();
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			int datas = bts[i];
			if (datas < 0) {
				// Maps a negative byte into 0..255, for example -1 becomes 255 and prints as FF.
				datas += 256;
			}
			if (datas < 16) {
				des.append("0");
			}
			tmp = Integer.toHexString(datas);
			des.append(tmp);
		}
		return des.toString().toUpperCase();
	}
}
