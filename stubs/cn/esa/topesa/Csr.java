/*
 * Stand-in for cn.esa.topesa.Csr of the closed CA/crypto SDK, which no registry serves: a PKCS#10
 * certificate request.
 */
package cn.esa.topesa;

import org.bouncycastle.util.encoders.Base64;

/**
 * A DER-encoded PKCS#10 certificate request made by the store.
 */
public class Csr {

    private final byte[] encoded;

    Csr(byte[] encoded) {
        this.encoded = encoded;
    }

    public String toBase64() {
        return Base64.toBase64String(encoded);
    }
}
