/*
 * Stand-in for cn.esa.topesa.CertSet of the closed CA/crypto SDK, which no registry serves: a
 * list of certificates.
 */
package cn.esa.topesa;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered set of certificates, as listed by the store or carried in a PKCS#7.
 */
public class CertSet {

    private final List<Certificate> certs;

    CertSet(List<Certificate> certs) {
        this.certs = new ArrayList<Certificate>(certs);
    }

    public int size() {
        return certs.size();
    }

    public Certificate get(int index) {
        return certs.get(index);
    }
}
