/*
 * Gives read and filter access to a set of certificates. getCert takes an index from 0 to
 * getSize() - 1.
 */
package com.zenlara.core.api;

import cn.esa.topesa.CertApiException;

import com.zenlara.client.SFCertSet;
import com.zenlara.client.SFCertificate;

import java.util.Date;

/**
 * A set of certificates. Every filter returns a new SFCertSet holding the matching certificates.
 */
public interface CertSet {
	public SFCertificate getCert(int index) throws CertApiException;

	public int getSize();

	public SFCertSet bySubject(String subject) throws CertApiException;

	public SFCertSet byIssuer(String issuer) throws CertApiException;

	/**
	 * In CertSetImpl, byIssuerTwo keeps issuers whose DN contains the text, while byIssuer needs
	 * the DN to be equal.
	 */
	public SFCertSet byIssuerTwo(String issuer) throws CertApiException;

	public SFCertSet byValidity() throws CertApiException;

	public SFCertSet byValidity(Date when) throws CertApiException;

	/**
	 * This overload takes a mask of key usage bits; the String[] overload takes extended key usage
	 * OIDs.
	 */
	public SFCertSet byKeyUsage(int usage) throws CertApiException;

	public SFCertSet byKeyUsage(String[] extendedKeyUsage) throws CertApiException;

	public SFCertSet forSign() throws CertApiException;

	public SFCertSet forEncrypt() throws CertApiException;

	public SFCertSet bySerialnumber(String number) throws CertApiException;
}
