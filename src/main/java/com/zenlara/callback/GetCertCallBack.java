/*
 * Callback delivering an SFCertificate and a CertApiException, used by SFCertStore.installCert.
 */
package com.zenlara.callback;

import cn.esa.topesa.CertApiException;

import com.zenlara.client.SFCertificate;

public interface GetCertCallBack {
	public void onResult(SFCertificate result, CertApiException error);
}
