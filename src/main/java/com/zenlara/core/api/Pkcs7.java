package com.zenlara.core.api;

import cn.esa.topesa.CertApiException;

import com.zenlara.callback.DecryptCallBack;
import com.zenlara.client.SFCertSet;
import com.zenlara.client.SFCertificate;

/**
 * A PKCS#7 structure: signed data to verify, or an envelope to open with the user's PIN.
 */
public interface Pkcs7 {
	public void decryptMessage(SFCertificate encCert, String pin, DecryptCallBack callback);

	public byte[] contentMessage() throws CertApiException;

	public SFCertSet getCerts() throws CertApiException;

	public SFCertificate verify() throws CertApiException;

	public SFCertificate verify(byte[] plainData) throws CertApiException;

	public SFCertificate getEncCert() throws CertApiException;
}
