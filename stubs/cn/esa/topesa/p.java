/*
 * Stand-in for cn.esa.topesa.p of the closed CA/crypto SDK, which no registry serves: the concrete
 * key store. It makes SM2 key pairs and PKCS#10 requests with BouncyCastle.
 */
package cn.esa.topesa;

import cn.security.crypto.provider.CryptoProvider;

import java.security.PrivateKey;
import java.security.PublicKey;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * The key store of the app. All instances share the one in-memory store of CertStore, whatever
 * name they are opened with.
 */
public class p extends CertStore {

    /** The subject of requests made without one. */
    private static final String DEFAULT_SUBJECT = "CN=user";

    public p(String name) {
    }

    /** A new SM2 key pair kept under keyPin, and a PKCS#10 request for it signed SM3withSM2. */
    @Override
    public Csr genCsr(String alg, String subject, String keyPin) throws CertApiException {
        if (!"SM2".equalsIgnoreCase(alg)) {
            throw new CertApiException(TCAErrCode.ERR_PARAMETER_INPUT);
        }
        X500Name name;
        try {
            name = new X500Name(subject);
        } catch (Exception e) {
            throw new CertApiException(TCAErrCode.ERR_PARAMETER_INPUT);
        }
        KeyPairs pairs = generateSm2(keyPin);
        return request(name, pairs.publicKey, pairs.privateKey, "SM3withSM2");
    }

    /** As genCsr("SM2", DEFAULT_SUBJECT, keyPin). */
    @Override
    public Csr genCsr(String keyPin) throws CertApiException {
        return genCsr("SM2", DEFAULT_SUBJECT, keyPin);
    }

    /** A new request with the subject and key of cert, which verifyPin must have unlocked. */
    @Override
    public Csr genCsr(Certificate cert) throws CertApiException {
        if (cert.privateKey == null) {
            throw new CertApiException(TCAErrCode.ERR_NEED_VERIFY_PIN);
        }
        return request(cert.holder().getSubject(), cert.publicKey(), cert.privateKey,
                cert.signatureName(cert.defaultDigest()));
    }

    private static Csr request(X500Name subject, PublicKey publicKey, PrivateKey privateKey, String sigAlg)
            throws CertApiException {
        try {
            ContentSigner signer = new JcaContentSignerBuilder(sigAlg).setProvider(CryptoProvider.INSTANCE)
                    .build(privateKey);
            return new Csr(new JcaPKCS10CertificationRequestBuilder(subject, publicKey).build(signer).getEncoded());
        } catch (Exception e) {
            throw new CertApiException(TCAErrCode.ERR_GEN_CSR);
        }
    }
}
