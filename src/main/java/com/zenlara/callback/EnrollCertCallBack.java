/*
 * Callback delivering enrollment results as a string-keyed HashMap plus a CertApiException.
 */
package com.zenlara.callback;

import cn.esa.topesa.CertApiException;

import java.util.HashMap;

public interface EnrollCertCallBack {
	public void onResult(HashMap<String, String> result, CertApiException error);
}
