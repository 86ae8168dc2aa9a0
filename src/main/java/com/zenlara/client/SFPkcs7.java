/*
 * Lets callers read, verify and decrypt a PKCS#7 message through the provider named by
 * ApiConstants.PROVIDER_TYPE. verify, getCerts and getEncCert return SFCertificate or SFCertSet
 * wrappers, so results plug straight into the other client classes. decryptMessage needs a
 * certificate and PIN and reports through a DecryptCallBack.
 */
package com.zenlara.client;

import cn.esa.topesa.CertApiException;

import com.zenlara.common.ApiConstants;
import com.zenlara.core.api.Pkcs7;
import com.zenlara.core.provider.CertProvider;
import com.zenlara.callback.DecryptCallBack;

/**
 * Wraps a PKCS#7 structure parsed by the configured provider. Parse failures throw from the
 * constructor, so pkcs7 is always set.
 */
public class SFPkcs7 implements Pkcs7 {

	public SFPkcs7(String base64)
			throws CertApiException {
			pkcs7 = CertProvider.forType(ApiConstants.PROVIDER_TYPE)
					.parsePkcs7(base64);
	}
	
	public SFPkcs7(byte[] der) 
			throws CertApiException {
			pkcs7 = CertProvider.forType(ApiConstants.PROVIDER_TYPE)
					.parsePkcs7(der);
	}

	/**
	 * enCert can come from getEncCert; nothing is returned, and the plaintext or error reaches
	 * callback.
	 */
	@Override
	public void decryptMessage(SFCertificate enCert, String enPin, DecryptCallBack callback) {
		pkcs7.decryptMessage(enCert,enPin,callback);
	}

	@Override
	public byte[] contentMessage() throws CertApiException {
		return pkcs7.contentMessage();
	}

	@Override
	public SFCertSet getCerts() throws CertApiException {
		return pkcs7.getCerts();
	}

	@Override
	public SFCertificate verify() throws CertApiException{
		return pkcs7.verify();
	}

	@Override
	public SFCertificate verify(byte[] plainData) throws CertApiException{
		return pkcs7.verify(plainData);
	}

	@Override
	public SFCertificate getEncCert() throws CertApiException {
		return pkcs7.getEncCert();
	}

	/**
	 * Parsed structure set by a constructor and used by every method.
	 */
	Pkcs7 pkcs7;
}
