/*
 * Wraps a certificate signing request parsed by the configured provider from Base64 or DER.
 * Subject and Base64 reads are forwarded to the parsed object, and a parse failure throws
 * CertApiException from the constructor.
 */
package com.zenlara.client;

import cn.esa.topesa.CertApiException;

import com.zenlara.common.ApiConstants;
import com.zenlara.core.api.Csr;
import com.zenlara.core.provider.CertProvider;

public class SFCsr implements Csr {

	public SFCsr(String base64)
            throws CertApiException {
        csr = CertProvider.forType(ApiConstants.PROVIDER_TYPE)
                .parseCsr(base64);
    }
    
    public SFCsr(byte[] der)
            throws CertApiException {
        csr = CertProvider.forType(ApiConstants.PROVIDER_TYPE)
                .parseCsr(der);
    }

    @Override
    public String getSubject()  {
        return csr.getSubject();
    }

    @Override
    public String getBase64()
            throws CertApiException {
        return csr.getBase64();
    }

    /**
     * Parsed request set by a constructor.
     */
    Csr csr;
}
