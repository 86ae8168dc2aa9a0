/*
 * Callback delivering decrypted bytes and a CertApiException from a decrypt call.
 */
package com.zenlara.callback;

import cn.esa.topesa.CertApiException;

public interface DecryptCallBack {
	public void onResult(byte[] result, CertApiException error);
}
