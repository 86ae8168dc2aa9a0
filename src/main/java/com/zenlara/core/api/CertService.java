/*
 * Declares the certificate work done for the current user. genCsr, genCsrForCert and enrollCert
 * return nothing and answer through their callback. listCerts and installCert return directly or
 * throw CertApiException, and importCert does both. The genCsr overloads add, in turn, the key
 * algorithm and length and then a subject string.
 */
package com.zenlara.core.api;

import cn.esa.topesa.CertApiException;

import com.zenlara.callback.EnrollCertCallBack;
import com.zenlara.callback.GenCsrCallBack;
import com.zenlara.callback.GetCertCallBack;
import com.zenlara.client.SFCertSet;
import com.zenlara.client.SFCertificate;
import com.zenlara.client.SFUserInfo;

/**
 * Key pairs and certificates of the current user: CSR generation, enrollment, install and listing.
 * userExtenValue is the user's PIN.
 */
public interface CertService {
	public void genCsr(String userExtenValue, GenCsrCallBack callBack);

	public void genCsr(String userExtenValue, String algorithm, int length, GenCsrCallBack callBack);

	public void genCsr(String userExtenValue, String algorithm, int length, String subjectStr, GenCsrCallBack callBack);

	public void genCsrForCert(SFCertificate cert, String userExtenValue, String subjectStr, GenCsrCallBack callBack);

	public SFCertSet listCerts() throws CertApiException;

	public void enrollCert(String userExtenValue, SFUserInfo userInfo, SFCertificate certificate, EnrollCertCallBack callBack);

	public SFCertificate installCert(String certBase64) throws CertApiException;

	/**
	 * Takes the signing and encryption certificates together with the id of the key pair they
	 * belong to.
	 */
	public void importCert(String signCertBase64s, String encCertBase64s, String keyPairsId, String userExtenValue, GetCertCallBack callBack) throws CertApiException;
}
