/*
 * Parses a PKCS#10 request once, at construction. The Base64 constructor decodes the text and then
 * goes through the DER constructor. A decode or parse failure becomes ERR_PARAMETER_INPUT, so a
 * built object always holds a parsed request.
 */
package com.zenlara.cert.impl;

import cn.esa.topesa.CertApiException;
import cn.esa.topesa.TCAErrCode;

import com.zenlara.core.api.Csr;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;

/**
 * A PKCS#10 request parsed from Base64 text or DER bytes.
 */
public class CsrImpl implements Csr {

    PKCS10CertificationRequest request;

    public CsrImpl(String base64) throws CertApiException {
        this(decode(base64));
    }

    public CsrImpl(byte[] der) throws CertApiException {
        try {
            request = new PKCS10CertificationRequest(der);
        } catch (Exception e) {
            throw new CertApiException(TCAErrCode.ERR_PARAMETER_INPUT);
        }
    }

    private static byte[] decode(String base64) throws CertApiException {
        try {
            return Base64.decode(base64);
        } catch (Exception e) {
            throw new CertApiException(TCAErrCode.ERR_PARAMETER_INPUT);
        }
    }

    @Override
    public String getSubject() {
        return request.getSubject().toString();
    }

    @Override
    public String getBase64() throws CertApiException {
        try {
            // Encodes the parsed request again instead of returning the input text, so the output
            // is plain Base64 of the DER bytes.
            return Base64.toBase64String(request.getEncoded());
        } catch (Exception e) {
            throw new CertApiException(TCAErrCode.ERR_PARAMETER_INPUT);
        }
    }
}
