package com.zenlara.cert.impl;

import cn.esa.topesa.CertApiException;
import cn.esa.topesa.TCAErrCode;

import com.zenlara.client.SFCertSet;
import com.zenlara.client.SFCertificate;
import com.zenlara.common.ApiConstants;
import com.zenlara.core.api.CertSet;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.util.encoders.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A set of Base64 certificates. getCert parses one; each filter keeps the certificates that match
 * and returns them as a new SFCertSet.
 */
public class CertSetImpl implements CertSet {

    String[] base64s;

    public CertSetImpl(String[] base64s) {
        this.base64s = base64s;
    }

    /** Selects certificates; match may throw for a certificate it cannot read. */
    private interface Match {
        boolean match(SFCertificate cert, String base64) throws CertApiException;
    }

    private SFCertSet filter(Match m) throws CertApiException {
        List<String> kept = new ArrayList<String>();
        for (String base64 : base64s) {
            if (m.match(new SFCertificate(base64), base64)) {
                kept.add(base64);
            }
        }
        return new SFCertSet(ApiConstants.getContext(), kept.toArray(new String[kept.size()]));
    }

    /** True when the certificate's key usage extension has every bit of usage. */
    private static boolean hasUsages(String base64, int usage) throws CertApiException {
        KeyUsage keyUsage;
        try {
            keyUsage = KeyUsage.fromExtensions(new X509CertificateHolder(Base64.decode(base64)).getExtensions());
        } catch (Exception e) {
            throw new CertApiException(TCAErrCode.ERR_CERT_DECODE);
        }
        return keyUsage != null && keyUsage.hasUsages(usage);
    }

    @Override
    public SFCertificate getCert(int index) throws CertApiException {
        return new SFCertificate(base64s[index]);
    }

    @Override
    public int getSize() {
        return base64s.length;
    }

    /** Subject DN equal to subject. */
    @Override
    public SFCertSet bySubject(final String subject) throws CertApiException {
        return filter(new Match() {
            @Override
            public boolean match(SFCertificate cert, String base64) {
                return cert.getSubject().equals(subject);
            }
        });
    }

    /** Issuer DN equal to issuer. */
    @Override
    public SFCertSet byIssuer(final String issuer) throws CertApiException {
        return filter(new Match() {
            @Override
            public boolean match(SFCertificate cert, String base64) {
                return cert.getIssuer().equals(issuer);
            }
        });
    }

    /** Issuer DN containing issuer, e.g. one of its attributes such as "CN=Test CA". */
    @Override
    public SFCertSet byIssuerTwo(final String issuer) throws CertApiException {
        return filter(new Match() {
            @Override
            public boolean match(SFCertificate cert, String base64) {
                return cert.getIssuer().contains(issuer);
            }
        });
    }

    @Override
    public SFCertSet byValidity() throws CertApiException {
        return filter(new Match() {
            @Override
            public boolean match(SFCertificate cert, String base64) throws CertApiException {
                return cert.verify();
            }
        });
    }

    @Override
    public SFCertSet byValidity(final Date when) throws CertApiException {
        return filter(new Match() {
            @Override
            public boolean match(SFCertificate cert, String base64) throws CertApiException {
                return cert.verify(when);
            }
        });
    }

    /** usage is a mask of org.bouncycastle.asn1.x509.KeyUsage bits; all of them must be set. */
    @Override
    public SFCertSet byKeyUsage(final int usage) throws CertApiException {
        return filter(new Match() {
            @Override
            public boolean match(SFCertificate cert, String base64) throws CertApiException {
                return hasUsages(base64, usage);
            }
        });
    }

    /** Extended key usage OIDs (dotted form); all of them must be present. */
    @Override
    public SFCertSet byKeyUsage(final String[] extendedKeyUsage) throws CertApiException {
        return filter(new Match() {
            @Override
            public boolean match(SFCertificate cert, String base64) throws CertApiException {
                return Arrays.asList(cert.getExtededKeyUsage()).containsAll(Arrays.asList(extendedKeyUsage));
            }
        });
    }

    /** Certificates whose key usage allows digitalSignature or nonRepudiation. */
    @Override
    public SFCertSet forSign() throws CertApiException {
        return filter(new Match() {
            @Override
            public boolean match(SFCertificate cert, String base64) throws CertApiException {
                return hasUsages(base64, KeyUsage.digitalSignature) || hasUsages(base64, KeyUsage.nonRepudiation);
            }
        });
    }

    /** Certificates whose key usage allows keyEncipherment, dataEncipherment or keyAgreement. */
    @Override
    public SFCertSet forEncrypt() throws CertApiException {
        return filter(new Match() {
            @Override
            public boolean match(SFCertificate cert, String base64) throws CertApiException {
                return hasUsages(base64, KeyUsage.keyEncipherment) || hasUsages(base64, KeyUsage.dataEncipherment)
                        || hasUsages(base64, KeyUsage.keyAgreement);
            }
        });
    }

    /** Serial number equal to number, hexadecimal digits compared without regard to case. */
    @Override
    public SFCertSet bySerialnumber(final String number) throws CertApiException {
        return filter(new Match() {
            @Override
            public boolean match(SFCertificate cert, String base64) {
                return cert.getSerialNumber().equalsIgnoreCase(number);
            }
        });
    }
}
