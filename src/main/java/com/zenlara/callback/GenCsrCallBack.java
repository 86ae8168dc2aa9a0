/*
 * Callback delivering a generated SFCsr and a CertApiException from a genCsr call.
 */
package com.zenlara.callback;

import cn.esa.topesa.CertApiException;

import com.zenlara.client.SFCsr;

public interface GenCsrCallBack {
	public void onResult(SFCsr result, CertApiException error);
}
