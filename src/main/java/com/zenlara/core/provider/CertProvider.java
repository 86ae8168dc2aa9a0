package com.zenlara.core.provider;

import cn.esa.topesa.CertApiException;

import com.zenlara.cert.impl.CertServiceImpl;
import com.zenlara.cert.impl.CertSetImpl;
import com.zenlara.cert.impl.CertificateImpl;
import com.zenlara.cert.impl.CsrImpl;
import com.zenlara.cert.impl.Pkcs7Impl;
import com.zenlara.core.api.CertService;
import com.zenlara.core.api.CertSet;
import com.zenlara.core.api.Certificate;
import com.zenlara.core.api.Csr;
import com.zenlara.core.api.Pkcs7;

/**
 * Makes the implementations the SF* wrappers forward to: the cert.impl classes, for the one type
 * the wrappers ask for (ApiConstants.PROVIDER_TYPE).
 */
public class CertProvider {

    private static final CertProvider INSTANCE = new CertProvider();

    public static CertProvider forType(String type) throws CertApiException {
        return INSTANCE;
    }

    public CertService getService(String name) throws CertApiException {
        return new CertServiceImpl(name);
    }

    /**
     * The "default" service, so a service rebound by SFCertStore.installCert still has its key
     * store and context for later calls.
     */
    public CertService getService() throws CertApiException {
        return getService("default");
    }

    public Certificate parseCert(String base64) throws CertApiException {
        return new CertificateImpl(base64);
    }

    public Certificate parseCert(byte[] der) throws CertApiException {
        return new CertificateImpl(der);
    }

    public Csr parseCsr(String base64) throws CertApiException {
        return new CsrImpl(base64);
    }

    public Csr parseCsr(byte[] der) throws CertApiException {
        return new CsrImpl(der);
    }

    public Pkcs7 parsePkcs7(String base64) throws CertApiException {
        return new Pkcs7Impl(base64);
    }

    public Pkcs7 parsePkcs7(byte[] der) throws CertApiException {
        return new Pkcs7Impl(der);
    }

    public CertSet loadSet(String[] base64s) throws CertApiException {
        return new CertSetImpl(base64s);
    }
}
