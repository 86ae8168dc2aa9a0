/*
 * Wraps a certificate set loaded by the provider chosen through ApiConstants.PROVIDER_TYPE and
 * forwards every CertSet call to it. The constructor builds the inner set from an array of Base64
 * strings. Each filter method returns the SFCertSet produced by the inner set, so filters can be
 * chained, for example forSign().byValidity().
 */
package com.zenlara.client;

import android.content.Context;

import cn.esa.topesa.CertApiException;

import com.zenlara.common.ApiConstants;
import com.zenlara.core.api.CertSet;
import com.zenlara.core.provider.CertProvider;

import java.util.Date;

public class SFCertSet implements CertSet {
	/**
	 * Inner set holding the certificates; assigned in the constructor and read by every method
	 * below.
	 */
	CertSet certSet;

	public SFCertSet(Context context, String[] base64s)
			throws CertApiException {
		// A load failure throws CertApiException out of the constructor, so no half-built set is
		// returned.
		certSet = CertProvider.forType(ApiConstants.PROVIDER_TYPE)
				.loadSet(base64s);
	}

	@Override
	public SFCertificate getCert(int index)
			throws CertApiException {
		// Index handling and out-of-range behaviour are left to the inner set.
		return certSet.getCert(index);
	}

	@Override
	public int getSize() {
		return certSet.getSize();
	}

	@Override
	public SFCertSet bySubject(String subject)
			throws CertApiException {
		return certSet.bySubject(subject);
	}

	@Override
	public SFCertSet byIssuer(String issuer)
			throws CertApiException {
		return certSet.byIssuer(issuer);
	}

	@Override
	public SFCertSet byIssuerTwo(String issuer)
			throws CertApiException {
		return certSet.byIssuerTwo(issuer);
	}

	@Override
	public SFCertSet byValidity()
			throws CertApiException {
		return certSet.byValidity();
	}

	@Override
	public SFCertSet byValidity(Date when)
			throws CertApiException {
		return certSet.byValidity(when);
	}

	@Override
	public SFCertSet byKeyUsage(int usage)
			throws CertApiException {
		return certSet.byKeyUsage(usage);
	}

	@Override
	public SFCertSet byKeyUsage(String[] extendedKeyUsage)
			throws CertApiException {
		return certSet.byKeyUsage(extendedKeyUsage);
	}

	@Override
	public SFCertSet forSign()
			throws CertApiException {
		return certSet.forSign();
	}

	@Override
	public SFCertSet forEncrypt()
			throws CertApiException {
		return certSet.forEncrypt();
	}

	@Override
	public SFCertSet bySerialnumber(String number) throws CertApiException {
		return certSet.bySerialnumber(number);
	}

}
