package com.zenlara.core.api;

import cn.esa.topesa.CertApiException;

/**
 * A PKCS#10 certificate request.
 */
public interface Csr2 {
	public String getSubject();

	public String getBase64() throws CertApiException;
}
