/*
 * Stand-in for cn.esa.topesa.CertStore of the closed CA/crypto SDK, which no registry serves: the
 * key store. Key pairs and installed certificates live in memory for the life of the process.
 */
package cn.esa.topesa;

import cn.security.crypto.provider.CryptoProvider;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The key store. Each key pair has an id and the key PIN it was made under; certificates are
 * installed on the key pair whose public key they hold. The store is shared by all instances.
 */
public abstract class CertStore {

    /** A key pair, its key PIN and the certificates installed on it. */
    static class KeyPairs {
        final int id;
        final PublicKey publicKey;
        final PrivateKey privateKey;
        final String keyPin;
        final List<Certificate> certs = new ArrayList<Certificate>();

        KeyPairs(int id, PublicKey publicKey, PrivateKey privateKey, String keyPin) {
            this.id = id;
            this.publicKey = publicKey;
            this.privateKey = privateKey;
            this.keyPin = keyPin;
        }

        void install(Certificate cert) {
            for (Certificate installed : certs) {
                if (Arrays.equals(installed.encoded(), cert.encoded())) {
                    return;
                }
            }
            certs.add(cert);
        }
    }

    private static final List<KeyPairs> keyPairs = new ArrayList<KeyPairs>();
    private static int newestPairsId;

    public abstract Csr genCsr(String alg, String subject, String keyPin) throws CertApiException;

    public abstract Csr genCsr(String keyPin) throws CertApiException;

    public abstract Csr genCsr(Certificate cert) throws CertApiException;

    /** Makes a new SM2 (sm2p256v1) key pair kept under keyPin; it becomes the newest key pair. */
    static synchronized KeyPairs generateSm2(String keyPin) throws CertApiException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", CryptoProvider.INSTANCE);
            generator.initialize(new ECGenParameterSpec("sm2p256v1"), new SecureRandom());
            KeyPair pair = generator.generateKeyPair();
            KeyPairs pairs = add(pair.getPublic(), pair.getPrivate(), keyPin);
            newestPairsId = pairs.id;
            return pairs;
        } catch (Exception e) {
            throw new CertApiException(TCAErrCode.ERR_GEN_CSR);
        }
    }

    private static KeyPairs add(PublicKey publicKey, PrivateKey privateKey, String keyPin) {
        KeyPairs pairs = new KeyPairs(keyPairs.size() + 1, publicKey, privateKey, keyPin);
        keyPairs.add(pairs);
        return pairs;
    }

    private static KeyPairs find(PublicKey publicKey) {
        for (KeyPairs pairs : keyPairs) {
            if (samePublicKey(pairs.publicKey, publicKey)) {
                return pairs;
            }
        }
        return null;
    }

    private static boolean samePublicKey(PublicKey a, PublicKey b) {
        if (a instanceof ECPublicKey && b instanceof ECPublicKey) {
            return ((ECPublicKey) a).getW().equals(((ECPublicKey) b).getW());
        }
        return Arrays.equals(a.getEncoded(), b.getEncoded());
    }

    private static KeyPairs findOrThrow(Certificate cert) throws CertApiException {
        KeyPairs pairs = find(cert.publicKey());
        if (pairs == null) {
            throw new CertApiException(TCAErrCode.ERR_KEY_NOT_FOUND);
        }
        return pairs;
    }

    /** The private key for publicKey when keyPin is the one it was kept under, else null. */
    static synchronized PrivateKey privateKey(PublicKey publicKey, String keyPin) {
        KeyPairs pairs = find(publicKey);
        if (pairs == null || !pairs.keyPin.equals(keyPin)) {
            return null;
        }
        return pairs.privateKey;
    }

    /** The id of the newest key pair made by genCsr; 0 when none was made. */
    public static synchronized int getKeyIDByPairsID() {
        return newestPairsId;
    }

    /** Every installed certificate, in the order of their key pairs and installation. */
    public static synchronized CertSet listAllCerts() {
        List<Certificate> all = new ArrayList<Certificate>();
        for (KeyPairs pairs : keyPairs) {
            all.addAll(pairs.certs);
        }
        return new CertSet(all);
    }

    /** Installs cert on the key pair whose public key it holds. */
    public static synchronized void installCert(Certificate cert) throws CertApiException {
        findOrThrow(cert).install(cert);
    }

    /**
     * Installs a signing certificate on its key pair, and an encryption certificate on the key pair
     * that keyPairsId carries: the Base64 of a PKCS#7 EnvelopedData (the form of
     * Certificate.encryptP7) addressed to the signing certificate, whose content is the encryption
     * private key as DER PKCS#8 PrivateKeyInfo. The encryption key is kept under the signing key's PIN.
     */
    public static synchronized void installCert(Certificate sign, Certificate enc, String keyPairsId)
            throws CertApiException {
        KeyPairs signPairs = findOrThrow(sign);
        signPairs.install(sign);
        KeyPairs encPairs = find(enc.publicKey());
        if (encPairs == null) {
            byte[] keyInfo = new Pkcs7(keyPairsId).decrypt(sign, signPairs.privateKey);
            if (keyInfo == null) {
                throw new CertApiException(TCAErrCode.ERR_DECRYPT);
            }
            PrivateKey encKey;
            try {
                encKey = KeyFactory.getInstance(enc.publicKey().getAlgorithm(), CryptoProvider.INSTANCE)
                        .generatePrivate(new PKCS8EncodedKeySpec(keyInfo));
            } catch (Exception e) {
                throw new CertApiException(TCAErrCode.ERR_DECRYPT);
            }
            encPairs = add(enc.publicKey(), encKey, signPairs.keyPin);
        }
        encPairs.install(enc);
    }

    /** The id of the key pair whose public key cert holds. */
    public static synchronized int getKeyIdByCertificate(Certificate cert) throws CertApiException {
        return findOrThrow(cert).id;
    }
}
