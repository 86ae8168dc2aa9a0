package com.zenlara.core.api;

import cn.esa.topesa.CertApiException;

/**
 * A PKCS#10 certificate request.
 */
public interface Csr {
	public String getSubject();

	public String getBase64() throws CertApiException;
}
