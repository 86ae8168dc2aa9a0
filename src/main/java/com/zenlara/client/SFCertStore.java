/*
 * Entry point for key and certificate lifecycle: CSR generation, listing, enrollment and
 * installation, each forwarded to a CertService from the configured provider. The service field is
 * static, so all instances and the static installCert methods share one service. The constructor
 * fetches the service named "default", while both installCert methods replace it with
 * provider.getService(). Asynchronous operations report through callbacks; the constructor,
 * listCerts and the Base64 installCert throw CertApiException instead.
 */
package com.zenlara.client;

import cn.esa.topesa.CertApiException;

import com.zenlara.common.ApiConstants;
import com.zenlara.core.api.CertService;
import com.zenlara.core.provider.CertProvider;
import com.zenlara.callback.EnrollCertCallBack;
import com.zenlara.callback.GenCsrCallBack;
import com.zenlara.callback.GetCertCallBack;

public class SFCertStore {

/**
 * Shared by every instance; whichever ran last, a constructor or an installCert call, decides
 * which service later instance calls use.
 */
private static CertService service;
	
	public SFCertStore() throws CertApiException {
		CertProvider provider = CertProvider.forType(ApiConstants.PROVIDER_TYPE);
		service = provider.getService("default");
	}

	/**
	 * 签发P10
	 * @param subject
	 * @param callback
	 */
	public void genCsr(String subject, GenCsrCallBack callback) {
		service.genCsr(subject, callback);
	}

	/**
	 * 签发P10
	 * @param subject
	 * @param privateAlias
	 * @param keyLen
	 * @param callback
	 */
	public void genCsr(String subject, String privateAlias, int keyLen, GenCsrCallBack callback) {
		service.genCsr(subject, privateAlias, keyLen, callback);
	}

	/**
	 * 签发P10
	 * @param subject
	 * @param privateAlias
	 * @param keyLen
	 * @param keyAlg
	 * @param callback
	 */
	public void genCsr(String subject, String privateAlias, int keyLen, String keyAlg, GenCsrCallBack callback) {
		service.genCsr(subject, privateAlias, keyLen, keyAlg, callback);
	}

	/**
	 * Delegates to the service's genCsrForCert, passing the old certificate with the new subject
	 * and key alias.
	 */
	public void genCsrWithCert(SFCertificate oldCert, String newSubject, String privateAlias, GenCsrCallBack callback) {
		service.genCsrForCert(oldCert, newSubject, privateAlias, callback);
	}

	public SFCertSet listCerts() throws CertApiException {
		return service.listCerts();
	}
	
	public void enrollCert(String certLabel, SFUserInfo userInfo, SFCertificate cert, EnrollCertCallBack callback) {
		service.enrollCert(certLabel, userInfo, cert, callback);
	}

	/**
	 * Synchronous form: lookup or install failures propagate as CertApiException rather than going
	 * to a callback.
	 */
	public static SFCertificate installCert(String base64) throws CertApiException {
		CertProvider provider = CertProvider.forType(ApiConstants.PROVIDER_TYPE);
		service = provider.getService();
		return service.installCert(base64);
	}

	/**
	 * 安装证书
	 * @param signCert
	 * @param encCert
	 * @param keyPairsId
	 * @param userExtenValue
	 * @param callback
	 */
	public static void installCert(String signCert, String encCert, String keyPairsId, String userExtenValue, GetCertCallBack callback) {
		CertProvider provider;
		// A provider or service lookup failure goes to the callback with a null certificate and
		// returns before importCert is reached.
		try {
			provider = CertProvider.forType(ApiConstants.PROVIDER_TYPE);
			service = provider.getService();
		} catch (CertApiException e1) {
			e1.printStackTrace();
			callback.onResult(null, e1);
			return;
		}
		// importCert receives the callback itself; if it throws instead, the exception is passed
		// to the same callback with a null result.
		try {
			service.importCert(signCert, encCert, keyPairsId, userExtenValue, callback);
		} catch (CertApiException e) {
			e.printStackTrace();
			callback.onResult(null, e);
		}
	}
}
