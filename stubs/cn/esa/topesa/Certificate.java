/*
 * Stand-in for cn.esa.topesa.Certificate of the closed CA/crypto SDK, which no registry serves: an
 * X.509 certificate and, once verifyPin has unlocked it, the private key the store holds for it.
 * The work is done by BouncyCastle.
 */
package cn.esa.topesa;

import cn.security.crypto.provider.CryptoProvider;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyAgreeRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.encoders.Base64;

/**
 * An X.509 certificate. Public-key operations work on any certificate; signRaw, signP7 and
 * decryptRaw need the private key, which verifyPin takes from the store when the key PIN matches.
 * SM2 certificates sign with SM3withSM2 and encrypt with SM2 (GM/T 0003, C1C3C2); RSA certificates
 * use SHA256withRSA and PKCS#1 v1.5.
 */
public class Certificate {

    private static final String[] KEY_USAGE_NAMES = {"digitalSignature", "nonRepudiation",
            "keyEncipherment", "dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign",
            "encipherOnly", "decipherOnly"};

    private final byte[] encoded;
    private final X509Certificate x509;
    private final X509CertificateHolder holder;
    /** Set by verifyPin. */
    PrivateKey privateKey;

    public Certificate(String base64) throws CertApiException {
        this(decodeBase64(base64, TCAErrCode.ERR_CERT_DECODE));
    }

    public Certificate(byte[] der) throws CertApiException {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509", CryptoProvider.INSTANCE);
            x509 = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));
            encoded = x509.getEncoded();
            holder = new X509CertificateHolder(encoded);
        } catch (Exception e) {
            throw new CertApiException(TCAErrCode.ERR_CERT_DECODE);
        }
    }

    /** The bytes of base64; errCode when it is not Base64. */
    static byte[] decodeBase64(String base64, int errCode) throws CertApiException {
        try {
            return Base64.decode(base64);
        } catch (Exception e) {
            throw new CertApiException(errCode);
        }
    }

    PublicKey publicKey() {
        return x509.getPublicKey();
    }

    X509CertificateHolder holder() {
        return holder;
    }

    byte[] encoded() {
        return encoded;
    }

    /** True for an EC key on the SM2 curve sm2p256v1. */
    boolean isSm2() {
        return GMObjectIdentifiers.sm2p256v1.equals(holder.getSubjectPublicKeyInfo().getAlgorithm().getParameters());
    }

    /** "SM3" for SM2 keys, "SHA256" for others, as the app chooses for each key type. */
    String defaultDigest() {
        return isSm2() ? "SM3" : "SHA256";
    }

    /** JCA signature name for a digest name such as "SM3" or "SHA1" and this key. */
    String signatureName(String digest) {
        String key = isSm2() ? "SM2" : publicKey() instanceof RSAPublicKey ? "RSA" : "ECDSA";
        return digest + "with" + key;
    }

    private PrivateKey key() throws CertApiException {
        if (privateKey == null) {
            throw new CertApiException(TCAErrCode.ERR_NEED_VERIFY_PIN);
        }
        return privateKey;
    }

    public int publicKeySize() {
        PublicKey key = publicKey();
        if (key instanceof RSAPublicKey) {
            return ((RSAPublicKey) key).getModulus().bitLength();
        }
        if (key instanceof ECPublicKey) {
            return ((ECPublicKey) key).getParams().getCurve().getField().getFieldSize();
        }
        return 0;
    }

    /** Key algorithm and size: "SM2256", "RSA1024", "RSA2048", ... */
    public String publicKeyAlg() {
        String name = isSm2() ? "SM2" : publicKey().getAlgorithm();
        return name + publicKeySize();
    }

    /** The certificate's signature algorithm, e.g. "SM3withSM2" or "SHA256WITHRSA". */
    public String signAlg() {
        if (GMObjectIdentifiers.sm2sign_with_sm3.equals(holder.getSignatureAlgorithm().getAlgorithm())) {
            return "SM3withSM2";
        }
        return x509.getSigAlgName();
    }

    /** The first URI of the CRL distribution points, or null when there is none. */
    public String crlUrl() throws CertApiException {
        try {
            CRLDistPoint points = CRLDistPoint.fromExtensions(holder.getExtensions());
            if (points == null) {
                return null;
            }
            for (DistributionPoint point : points.getDistributionPoints()) {
                DistributionPointName name = point.getDistributionPoint();
                if (name == null || name.getType() != DistributionPointName.FULL_NAME) {
                    continue;
                }
                for (GeneralName generalName : GeneralNames.getInstance(name.getName()).getNames()) {
                    if (generalName.getTagNo() == GeneralName.uniformResourceIdentifier) {
                        return DERIA5String.getInstance(generalName.getName()).getString();
                    }
                }
            }
            return null;
        } catch (Exception e) {
            throw new CertApiException(TCAErrCode.ERR_CERT_DECODE);
        }
    }

    public String issuer() {
        return holder.getIssuer().toString();
    }

    /** The extended key usage OIDs, in dotted form; empty when the extension is absent. */
    public String[] extededKeyUsage() throws CertApiException {
        try {
            List<String> usages = x509.getExtendedKeyUsage();
            if (usages == null) {
                return new String[0];
            }
            return usages.toArray(new String[usages.size()]);
        } catch (CertificateException e) {
            throw new CertApiException(TCAErrCode.ERR_CERT_DECODE);
        }
    }

    /** The key usage bits that are set, by their RFC 5280 names; empty when the extension is absent. */
    public String[] keyUsage() {
        List<String> names = new ArrayList<String>();
        boolean[] bits = x509.getKeyUsage();
        if (bits != null) {
            for (int i = 0; i < bits.length && i < KEY_USAGE_NAMES.length; i++) {
                if (bits[i]) {
                    names.add(KEY_USAGE_NAMES[i]);
                }
            }
        }
        return names.toArray(new String[names.size()]);
    }

    public Date notAfter() {
        return x509.getNotAfter();
    }

    /** The serial number in upper-case hexadecimal. */
    public String serialNumber() {
        return x509.getSerialNumber().toString(16).toUpperCase();
    }

    public String subject() {
        return holder.getSubject().toString();
    }

    public String toBase64() throws CertApiException {
        return Base64.toBase64String(encoded);
    }

    /** True when the certificate is inside its validity period now. */
    public boolean verify() {
        return verify(new Date());
    }

    /** True when the certificate is inside its validity period at the given date. */
    public boolean verify(Date date) {
        try {
            x509.checkValidity(date);
            return true;
        } catch (CertificateException e) {
            return false;
        }
    }

    /** Checks a raw signature (SM3withSM2, or SHA256withRSA for RSA keys) over data. */
    public boolean verifyRaw(byte[] data, byte[] signature) throws CertApiException {
        return verifyRaw(data, signature, defaultDigest());
    }

    /** Checks a raw signature over data, with the digest alg ("SM3", "SHA1", ...). */
    public boolean verifyRaw(byte[] data, byte[] signature, String alg) throws CertApiException {
        Signature verifier;
        try {
            verifier = Signature.getInstance(signatureName(alg), CryptoProvider.INSTANCE);
        } catch (NoSuchAlgorithmException e) {
            throw new CertApiException(TCAErrCode.ERR_UNSUPPORTED_ALG);
        }
        try {
            verifier.initVerify(publicKey());
            verifier.update(data);
            return verifier.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }

    /** Takes the private key from the store when keyPin is the one it was generated under. */
    public boolean verifyPin(String keyPin) {
        PrivateKey key = CertStore.privateKey(publicKey(), keyPin);
        if (key == null) {
            return false;
        }
        privateKey = key;
        return true;
    }

    /** Public-key encryption: SM2 (C1C3C2) for SM2 keys, RSA PKCS#1 v1.5 for RSA keys. */
    public byte[] encryptRaw(byte[] data) throws CertApiException {
        try {
            if (isSm2()) {
                SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
                engine.init(true, new ParametersWithRandom(
                        PublicKeyFactory.createKey(holder.getSubjectPublicKeyInfo()), new SecureRandom()));
                return engine.processBlock(data, 0, data.length);
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", CryptoProvider.INSTANCE);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey());
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new CertApiException(TCAErrCode.ERR_ENCRYPT);
        }
    }

    /** Private-key decryption of what encryptRaw produces. Needs verifyPin first. */
    public byte[] decryptRaw(byte[] data) throws CertApiException {
        PrivateKey key = key();
        try {
            if (isSm2()) {
                SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
                engine.init(false, PrivateKeyFactory.createKey(key.getEncoded()));
                return engine.processBlock(data, 0, data.length);
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", CryptoProvider.INSTANCE);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new CertApiException(TCAErrCode.ERR_DECRYPT);
        }
    }

    /** A PKCS#7 EnvelopedData of data to this certificate, content cipher AES-128-CBC; null on failure. */
    public byte[] encryptP7(byte[] data) {
        return encryptP7(data, "AES");
    }

    /**
     * A PKCS#7 EnvelopedData of data to this certificate; null on failure. alg names the content
     * cipher; the stand-in has "AES" (AES-128-CBC) only, since BouncyCastle's CMS has no SM4.
     *
     * Envelope form (Pkcs7 opens the same form, and a server must produce it): CMS EnvelopedData.
     * - EC keys, SM2 included: KeyAgreeRecipientInfo, ephemeral-static ECDH on the certificate's
     *   curve (sm2p256v1 for SM2) with the X9.63 KDF over SHA-256,
     *   dhSinglePass-stdDH-sha256kdf-scheme 1.3.132.1.11.1, key wrap AES-128 (id-aes128-wrap
     *   2.16.840.1.101.3.4.1.5), recipient named by issuer and serial number
     *   (BouncyCastle: JceKeyAgreeRecipientInfoGenerator(CMSAlgorithm.ECDH_SHA256KDF, ...,
     *   CMSAlgorithm.AES128_WRAP) / JceKeyAgreeEnvelopedRecipient).
     * - RSA keys: KeyTransRecipientInfo, rsaEncryption (PKCS#1 v1.5).
     * - Content: AES-128-CBC (2.16.840.1.101.3.4.1.2).
     */
    public byte[] encryptP7(byte[] data, String alg) {
        if (!"AES".equalsIgnoreCase(alg)) {
            return null;
        }
        try {
            CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
            PublicKey key = publicKey();
            if (key instanceof ECPublicKey) {
                KeyPairGenerator ephemeralGenerator = KeyPairGenerator.getInstance("EC", CryptoProvider.INSTANCE);
                ephemeralGenerator.initialize(((ECPublicKey) key).getParams(), new SecureRandom());
                KeyPair ephemeral = ephemeralGenerator.generateKeyPair();
                generator.addRecipientInfoGenerator(new JceKeyAgreeRecipientInfoGenerator(
                        CMSAlgorithm.ECDH_SHA256KDF, ephemeral.getPrivate(), ephemeral.getPublic(),
                        CMSAlgorithm.AES128_WRAP).addRecipient(x509).setProvider(CryptoProvider.INSTANCE));
            } else {
                generator.addRecipientInfoGenerator(
                        new JceKeyTransRecipientInfoGenerator(x509).setProvider(CryptoProvider.INSTANCE));
            }
            return generator.generate(new CMSProcessableByteArray(data),
                    new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).setProvider(CryptoProvider.INSTANCE).build())
                    .getEncoded();
        } catch (Exception e) {
            return null;
        }
    }

    /** A raw signature over data with the digest alg ("SM3", "SHA1", ...). Needs verifyPin first. */
    public byte[] signRaw(byte[] data, String alg) throws CertApiException {
        PrivateKey key = key();
        try {
            Signature signer = Signature.getInstance(signatureName(alg), CryptoProvider.INSTANCE);
            signer.initSign(key);
            signer.update(data);
            return signer.sign();
        } catch (Exception e) {
            throw new CertApiException(TCAErrCode.ERR_SIGN);
        }
    }

    /**
     * A PKCS#7 SignedData over data, signed with the digest alg ("SM3", "SHA1", ...) and carrying this
     * certificate; the content is inside when attach is true. Needs verifyPin first.
     */
    public byte[] signP7(byte[] data, boolean attach, String alg) throws CertApiException {
        PrivateKey key = key();
        try {
            ContentSigner signer = new JcaContentSignerBuilder(signatureName(alg))
                    .setProvider(CryptoProvider.INSTANCE).build(key);
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider(CryptoProvider.INSTANCE).build())
                    .build(signer, holder));
            generator.addCertificate(holder);
            return generator.generate(new CMSProcessableByteArray(data), attach).getEncoded();
        } catch (Exception e) {
            throw new CertApiException(TCAErrCode.ERR_SIGN);
        }
    }
}
