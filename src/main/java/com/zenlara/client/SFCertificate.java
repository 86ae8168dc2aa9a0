/*
 * Gives application code a certificate object backed by the provider selected in
 * ApiConstants.PROVIDER_TYPE. Each constructor parses Base64 or DER into the inner cert, and every
 * overridden Certificate method then delegates to it unchanged. Reading fields, verification and
 * encryption return values or throw CertApiException; signing and decryption instead hand bytes or
 * errors to a SignCallBack or DecryptCallBack. SFCertSet, SFPkcs7 and SFCertStore pass instances
 * of this type to and from the provider.
 */
package com.zenlara.client;

import cn.esa.topesa.CertApiException;

import com.zenlara.common.ApiConstants;
import com.zenlara.core.api.Certificate;
import com.zenlara.core.provider.CertProvider;
import com.zenlara.callback.DecryptCallBack;
import com.zenlara.callback.SignCallBack;

import java.util.Date;

/**
 * Wraps a Certificate parsed by the configured provider. Public-key operations return directly,
 * while sign and decrypt take a PIN and deliver their result through a callback.
 */
public class SFCertificate implements Certificate {

	public SFCertificate(String base64)
			throws CertApiException {
			// A parse failure throws before an instance exists, so cert is set on every constructed
			// object.
			cert = CertProvider.forType(ApiConstants.PROVIDER_TYPE)
					.parseCert(base64);
	}
	
	/**
	 * DER input goes through the same provider as the Base64 constructor, with the same failure
	 * behaviour: a CertApiException leaves no instance.
	 */
	public SFCertificate(byte[] der)
			throws CertApiException {
			cert = CertProvider.forType(ApiConstants.PROVIDER_TYPE)
					.parseCert(der);
	}

	@Override
	public int getPublicKeySize() {
		return cert.getPublicKeySize();
	}

	@Override
	public String getPublicKeyAlg() {
		return cert.getPublicKeyAlg();
	}

	@Override
	public String getSignAlg() {
		return cert.getSignAlg();
	}

	/**
	 * getCrlUrl and getExtededKeyUsage can throw CertApiException, while the subject, issuer,
	 * date, serial and key usage getters cannot.
	 */
	@Override
	public String getCrlUrl() throws CertApiException {
		return cert.getCrlUrl();
	}

	@Override
	public String getIssuer() {
		return cert.getIssuer();
	}

	@Override
	public String[] getExtededKeyUsage()
			throws CertApiException {
		return cert.getExtededKeyUsage();
	}

	@Override
	public String[] getKeyUsage() {
		return cert.getKeyUsage();
	}

	@Override
	public Date getNotAfter() {
		return cert.getNotAfter();
	}

	public Date getNotBefore() {
		return cert.getNotBefore();
	}

	@Override
	public String getSerialNumber() {
		return cert.getSerialNumber();
	}

	@Override
	public String getSubject() {
		return cert.getSubject();
	}

	@Override
	public String getBase64() throws CertApiException {
		return cert.getBase64();
	}

	@Override
	public boolean verify() throws CertApiException {
		return cert.verify();
	}

	@Override
	public boolean verify(Date when)
			throws CertApiException {
		return cert.verify(when);
	}
	
    /**
     * The two-argument form names no algorithm, leaving the choice to the provider; the
     * three-argument form passes algorithm through unchanged.
     */
    @Override
    public boolean verifyRaw(byte[] data, byte[] signature)
            throws CertApiException {
        return cert.verifyRaw(data, signature);
    }
    
    @Override
    public boolean verifyRaw(byte[] data, byte[] signature, String algorithm)
            throws CertApiException {
        return cert.verifyRaw(data, signature, algorithm);
    }

	/**
	 * enPin is passed to the provider as given; the decrypted bytes or the error arrive only
	 * through callback, so nothing is returned here.
	 */
	@Override
	public void decryptRaw(byte[] binary, String enPin, DecryptCallBack callback) {
		cert.decryptRaw(binary, enPin, callback);
	}

	@Override
	public byte[] encryptRaw(byte[] data) throws CertApiException {
		return cert.encryptRaw(data);
	}

	/**
	 * The one-argument form sends no algorithm name, leaving the choice to the provider; the
	 * overload below forwards eAlg.
	 */
	@Override
	public byte[] encryptP7(byte[] data) throws CertApiException {
		return cert.encryptP7(data);
	}

	@Override
	public byte[] encryptP7(byte[] data, String eAlg) throws CertApiException {
		return cert.encryptP7(data, eAlg);
	}

	@Override
	public void signRaw(byte[] binary, String enPin, SignCallBack callback) {
		cert.signRaw(binary, enPin, callback);
	}

	@Override
	public void signRaw(byte[] binary, String enPin, String eAlg, SignCallBack callback) {
		cert.signRaw(binary, enPin, eAlg, callback);
	}

    @Override
	public void signP7(byte[] data, String enPin, SignCallBack callback) {
		cert.signP7(data, enPin, callback);
	}

	/**
	 * attach is forwarded as given; the shorter signP7 overload sends no attach flag, so the
	 * provider decides in that case.
	 */
	@Override
	public void signP7(byte[] data, String enPin, boolean attach, SignCallBack callback) {
		cert.signP7(data, enPin, attach, callback);
	}

	@Override
	public void signP7(byte[] data, String enPin, boolean attach, String eAlg, SignCallBack callback) {
		cert.signP7(data, enPin, attach, eAlg, callback);
	}

    public static void init() {
    }

	/**
	 * Provider-side certificate set by a constructor; every delegating method dereferences it.
	 */
	Certificate cert;

	public byte[] getBin() {
		return new byte[0];
	}
}
