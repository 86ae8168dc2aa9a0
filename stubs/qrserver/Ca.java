/*
 * Stand-in for the certificate authority behind the QR server and its cooperating key server, which
 * cannot be had: an SM2 CA whose key is made at start, issuing SM3withSM2 certificates over the
 * public keys of PKCS#10 requests, checking the app's signatures, and making envelopes for it.
 */
package qrserver;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyAgreeRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.CollectionStore;
import org.bouncycastle.util.encoders.Hex;

/**
 * The server's own CA. Every JCA call gets the BouncyCastle provider object itself, so nothing
 * depends on what the JVM has registered.
 */
final class Ca {

    static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private static final String SIGN_ALG = "SM3withSM2";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final SecureRandom random = new SecureRandom();
    private final KeyPair key;
    private final X509CertificateHolder cert;

    Ca() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
        generator.initialize(new ECGenParameterSpec("sm2p256v1"), random);
        key = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Stand-in QR CA,O=qrserver");
        Date now = new Date();
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(name, serial(), now,
                new Date(now.getTime() + 10 * 365 * DAY), name,
                SubjectPublicKeyInfo.getInstance(key.getPublic().getEncoded()));
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        builder.addExtension(Extension.keyUsage, true,
                new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign | KeyUsage.digitalSignature));
        cert = builder.build(signer());
    }

    X509CertificateHolder certificate() {
        return cert;
    }

    /**
     * A certificate for subject over publicKey, valid from notBefore for validDays days.
     */
    X509CertificateHolder issue(SubjectPublicKeyInfo publicKey, X500Name subject, Date notBefore, int validDays)
            throws Exception {
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(cert.getSubject(), serial(), notBefore,
                new Date(notBefore.getTime() + validDays * DAY), subject, publicKey);
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature
                | KeyUsage.nonRepudiation | KeyUsage.keyEncipherment | KeyUsage.dataEncipherment
                | KeyUsage.keyAgreement));
        return builder.build(signer());
    }

    /**
     * The request in der, or null when it cannot be read or its signature does not verify.
     */
    static PKCS10CertificationRequest readCsr(byte[] der) {
        try {
            PKCS10CertificationRequest csr = new PKCS10CertificationRequest(der);
            boolean valid = csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC)
                    .build(csr.getSubjectPublicKeyInfo()));
            return valid ? csr : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when p7 is a PKCS#7 SignedData over content (attached or detached) whose every signer
     * verifies with signerCert.
     */
    static boolean verifyP7(byte[] p7, byte[] content, X509CertificateHolder signerCert) {
        try {
            CMSSignedData signed = new CMSSignedData(p7);
            if (signed.getSignedContent() == null) {
                signed = new CMSSignedData(new CMSProcessableByteArray(content), p7);
            } else if (!Arrays.equals((byte[]) signed.getSignedContent().getContent(), content)) {
                return false;
            }
            Collection<SignerInformation> signers = signed.getSignerInfos().getSigners();
            if (signers.isEmpty()) {
                return false;
            }
            SignerInformationVerifier verifier = new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC)
                    .build(signerCert);
            for (SignerInformation signer : signers) {
                if (!signer.verify(verifier)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when signature is a raw SM3withSM2 signature of data by signerCert's key.
     */
    static boolean verifyRaw(byte[] data, byte[] signature, X509CertificateHolder signerCert) {
        try {
            Signature verifier = Signature.getInstance(SIGN_ALG, BC);
            verifier.initVerify(publicKey(signerCert));
            verifier.update(data);
            return verifier.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A raw SM3withSM2 signature of data with the CA key.
     */
    byte[] signRaw(byte[] data) throws Exception {
        Signature signer = Signature.getInstance(SIGN_ALG, BC);
        signer.initSign(key.getPrivate(), random);
        signer.update(data);
        return signer.sign();
    }

    /**
     * A PKCS#7 SignedData without content or signers that carries issued and this CA's certificate.
     */
    byte[] chain(X509CertificateHolder issued) throws Exception {
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addCertificates(new CollectionStore<X509CertificateHolder>(Arrays.asList(issued, cert)));
        return generator.generate(new CMSAbsentContent()).getEncoded();
    }

    /**
     * A PKCS#7 EnvelopedData of data to recipient, in the form the app's crypto SDK opens: key
     * agreement (ephemeral-static ECDH on the certificate's curve, X9.63 KDF over SHA-256, AES-128
     * key wrap), recipient named by issuer and serial number, content in AES-128-CBC.
     */
    byte[] envelope(byte[] data, X509CertificateHolder recipient) throws Exception {
        X509Certificate x509 = new JcaX509CertificateConverter().setProvider(BC).getCertificate(recipient);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
        generator.initialize(((ECPublicKey) x509.getPublicKey()).getParams(), random);
        KeyPair ephemeral = generator.generateKeyPair();
        CMSEnvelopedDataGenerator enveloper = new CMSEnvelopedDataGenerator();
        enveloper.addRecipientInfoGenerator(new JceKeyAgreeRecipientInfoGenerator(CMSAlgorithm.ECDH_SHA256KDF,
                ephemeral.getPrivate(), ephemeral.getPublic(), CMSAlgorithm.AES128_WRAP).addRecipient(x509)
                .setProvider(BC));
        return enveloper.generate(new CMSProcessableByteArray(data),
                new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).setProvider(BC).setSecureRandom(random)
                        .build()).getEncoded();
    }

    /**
     * The MD5 of the certificate's DER, as upper-case hex.
     */
    static String md5(X509CertificateHolder certificate) throws Exception {
        return Hex.toHexString(MessageDigest.getInstance("MD5").digest(certificate.getEncoded())).toUpperCase();
    }

    static PublicKey publicKey(X509CertificateHolder certificate) throws Exception {
        return KeyFactory.getInstance("EC", BC)
                .generatePublic(new X509EncodedKeySpec(certificate.getSubjectPublicKeyInfo().getEncoded()));
    }

    private ContentSigner signer() throws Exception {
        return new JcaContentSignerBuilder(SIGN_ALG).setProvider(BC).setSecureRandom(random).build(key.getPrivate());
    }

    private BigInteger serial() {
        return new BigInteger(64, random).add(BigInteger.ONE);
    }
}
