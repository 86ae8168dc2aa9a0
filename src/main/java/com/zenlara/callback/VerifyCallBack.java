package com.zenlara.callback;

/**
 * Delivers the outcome of a PIN change check together with the old and new PIN to use.
 */
public interface VerifyCallBack {
	public void onVerify(Boolean verify, String oldPin, String newPin);
}
