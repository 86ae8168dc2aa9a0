/*
 * Stand-in for cn.esa.topesa.Pkcs7 of the closed CA/crypto SDK, which no registry serves: a PKCS#7
 * (CMS) SignedData or EnvelopedData. The work is done by BouncyCastle.
 */
package cn.esa.topesa;

import cn.security.crypto.provider.CryptoProvider;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.KeyAgreeRecipientInformation;
import org.bouncycastle.cms.Recipient;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceKeyAgreeEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;

/**
 * A SignedData (verify, getCerts, contentMessage) or an EnvelopedData (getEncCert, decryptMessage).
 * Envelopes are opened in the form Certificate.encryptP7 makes: key agreement (ECDH, X9.63 KDF with
 * SHA-256, AES-128 key wrap) for EC/SM2 certificates, key transport for RSA ones.
 */
public class Pkcs7 {

    private final ContentInfo contentInfo;
    private CMSSignedData signedData;
    private CMSEnvelopedData envelopedData;

    public Pkcs7(String base64) throws CertApiException {
        this(Certificate.decodeBase64(base64, TCAErrCode.ERR_PKCS7_DECODE));
    }

    public Pkcs7(byte[] der) throws CertApiException {
        try {
            contentInfo = ContentInfo.getInstance(der);
            if (CMSObjectIdentifiers.signedData.equals(contentInfo.getContentType())) {
                signedData = new CMSSignedData(contentInfo);
            } else if (CMSObjectIdentifiers.envelopedData.equals(contentInfo.getContentType())) {
                envelopedData = new CMSEnvelopedData(contentInfo);
            } else {
                throw new IllegalArgumentException("neither SignedData nor EnvelopedData");
            }
        } catch (Exception e) {
            throw new CertApiException(TCAErrCode.ERR_PKCS7_DECODE);
        }
    }

    /** Verifies a SignedData with its content inside and gives the first signer's certificate. */
    public Certificate verify() throws CertApiException {
        if (signedData == null || signedData.getSignedContent() == null) {
            throw new CertApiException(TCAErrCode.ERR_PKCS7_DECODE);
        }
        return verifySigners(signedData);
    }

    /** Verifies a SignedData over content (detached) and gives the first signer's certificate. */
    public Certificate verify(byte[] content) throws CertApiException {
        if (signedData == null) {
            throw new CertApiException(TCAErrCode.ERR_PKCS7_DECODE);
        }
        CMSSignedData detached;
        try {
            detached = new CMSSignedData(new CMSProcessableByteArray(content), contentInfo);
        } catch (Exception e) {
            throw new CertApiException(TCAErrCode.ERR_PKCS7_DECODE);
        }
        return verifySigners(detached);
    }

    @SuppressWarnings("unchecked")
    private static Certificate verifySigners(CMSSignedData signed) throws CertApiException {
        Certificate first = null;
        try {
            for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
                Collection<X509CertificateHolder> matches = signed.getCertificates().getMatches(signer.getSID());
                if (matches.isEmpty()) {
                    throw new CertApiException(TCAErrCode.ERR_PKCS7_VERIFY);
                }
                X509CertificateHolder holder = matches.iterator().next();
                if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder()
                        .setProvider(CryptoProvider.INSTANCE).build(holder))) {
                    throw new CertApiException(TCAErrCode.ERR_PKCS7_VERIFY);
                }
                if (first == null) {
                    first = new Certificate(holder.getEncoded());
                }
            }
        } catch (Exception e) {
            throw new CertApiException(TCAErrCode.ERR_PKCS7_VERIFY);
        }
        if (first == null) {
            throw new CertApiException(TCAErrCode.ERR_PKCS7_VERIFY);
        }
        return first;
    }

    /** The certificates a SignedData carries; empty for an EnvelopedData. */
    public CertSet getCerts() throws CertApiException {
        List<Certificate> certs = new ArrayList<Certificate>();
        if (signedData != null) {
            try {
                for (X509CertificateHolder holder : signedData.getCertificates().getMatches(null)) {
                    certs.add(new Certificate(holder.getEncoded()));
                }
            } catch (java.io.IOException e) {
                throw new CertApiException(TCAErrCode.ERR_PKCS7_DECODE);
            }
        }
        return new CertSet(certs);
    }

    /** The content inside a SignedData; null when it has none (detached) or is an EnvelopedData. */
    public byte[] contentMessage() {
        if (signedData == null || signedData.getSignedContent() == null) {
            return null;
        }
        return (byte[]) signedData.getSignedContent().getContent();
    }

    /** The installed certificate an EnvelopedData is addressed to. */
    @SuppressWarnings("unchecked")
    public Certificate getEncCert() throws CertApiException {
        if (envelopedData == null) {
            throw new CertApiException(TCAErrCode.ERR_PKCS7_DECODE);
        }
        CertSet installed = CertStore.listAllCerts();
        for (RecipientInformation recipient : envelopedData.getRecipientInfos().getRecipients()) {
            for (int i = 0; i < installed.size(); i++) {
                if (recipient.getRID().match(installed.get(i).holder())) {
                    return new Certificate(installed.get(i).encoded());
                }
            }
        }
        throw new CertApiException(TCAErrCode.ERR_KEY_NOT_FOUND);
    }

    /** Opens an EnvelopedData with the key of cert, which verifyPin must have unlocked; null on failure. */
    public byte[] decryptMessage(Certificate cert) {
        return decrypt(cert, cert.privateKey);
    }

    /** Opens an EnvelopedData addressed to cert with its private key; null on failure. */
    @SuppressWarnings("unchecked")
    byte[] decrypt(Certificate cert, PrivateKey key) {
        if (envelopedData == null || key == null) {
            return null;
        }
        try {
            for (RecipientInformation info : envelopedData.getRecipientInfos().getRecipients()) {
                if (!info.getRID().match(cert.holder())) {
                    continue;
                }
                Recipient recipient;
                if (info instanceof KeyAgreeRecipientInformation) {
                    recipient = new JceKeyAgreeEnvelopedRecipient(key).setProvider(CryptoProvider.INSTANCE);
                } else {
                    recipient = new JceKeyTransEnvelopedRecipient(key).setProvider(CryptoProvider.INSTANCE);
                }
                return info.getContent(recipient);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
