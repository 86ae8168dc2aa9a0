/*
 * Callback delivering signature bytes and a CertApiException from signRaw or signP7 calls.
 */
package com.zenlara.callback;

import cn.esa.topesa.CertApiException;

public interface SignCallBack {
	public void onResult(byte[] result, CertApiException error);
}
