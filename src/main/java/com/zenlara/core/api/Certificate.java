/*
 * Declares read access to a certificate's fields and its public-key operations (verify, encrypt),
 * which return results or throw CertApiException. Operations that need the private key
 * (decryptRaw, signRaw, signP7) take the user's PIN as enPin, return nothing and answer only
 * through their callback. Overloads with eAlg or algorithm let the caller pick the algorithm.
 */
package com.zenlara.core.api;

import cn.esa.topesa.CertApiException;

import com.zenlara.callback.DecryptCallBack;
import com.zenlara.callback.SignCallBack;

import java.util.Date;

/**
 * An X.509 certificate. Public-key operations return directly; sign and decrypt take the user's
 * PIN and deliver their result through a callback.
 */
public interface Certificate {
	public int getPublicKeySize();

	public String getPublicKeyAlg();

	public String getSignAlg();

	public String getCrlUrl() throws CertApiException;

	public String getIssuer();

	public String[] getExtededKeyUsage() throws CertApiException;

	public String[] getKeyUsage();

	public Date getNotAfter();

	public Date getNotBefore();

	public String getSerialNumber();

	public String getSubject();

	public String getBase64() throws CertApiException;

	public boolean verify() throws CertApiException;

	/**
	 * Checks the certificate against the given moment instead of the one the no-argument form
	 * uses.
	 */
	public boolean verify(Date when) throws CertApiException;

	public boolean verifyRaw(byte[] data, byte[] signature) throws CertApiException;

	public boolean verifyRaw(byte[] data, byte[] signature, String algorithm) throws CertApiException;

	/**
	 * The plaintext or the failure arrives through the callback, not as a return value.
	 */
	public void decryptRaw(byte[] binary, String enPin, DecryptCallBack callback);

	public byte[] encryptRaw(byte[] data) throws CertApiException;

	public byte[] encryptP7(byte[] data) throws CertApiException;

	public byte[] encryptP7(byte[] data, String eAlg) throws CertApiException;

	public void signRaw(byte[] binary, String enPin, SignCallBack callback);

	public void signRaw(byte[] binary, String enPin, String eAlg, SignCallBack callback);

	public void signP7(byte[] data, String enPin, SignCallBack callback);

	public void signP7(byte[] data, String enPin, boolean attach, SignCallBack callback);

	public void signP7(byte[] data, String enPin, boolean attach, String eAlg, SignCallBack callback);
}
