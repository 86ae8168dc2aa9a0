/*
 * Builds TLS socket factories that trust the X.509 certificates given as streams, and loads client
 * key managers from a password-protected BKS keystore. The certificates go into a fresh in-memory
 * keystore, which seeds a trust manager factory, and that factory plus any key managers
 * initialises a TLS SSLContext. Both builders print the exception and return null on failure, so
 * callers must check for null.
 */
package cn.telnono.QR.sdk.http.requester;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLUtil {
    public static SSLSocketFactory getSSLSocketFactory(InputStream... certificates) {
        // Passes null key managers, leaving key selection to the SSLContext's own default.
        return getSSLSocketFactory(null, certificates);
    }

    public static SSLSocketFactory getSSLSocketFactory(KeyManager[] keyManager, InputStream... certificates) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore. It must be initialised this way before
            // setCertificateEntry can be called.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the stream positions, so three certificates are stored as "0", "1"
                // and "2". Each stream is closed after it is parsed.
                keyStore.setCertificateEntry(Integer.toString(index++),
                        certificateFactory.generateCertificate(certificate));
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                        // closing failure is ignored
                    }
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslContext.init(keyManager, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses one password both to open the BKS store and to recover its private keys, so both must
     * match it.
     */
    public static KeyManager[] getKeyManagers(InputStream keyStorePath, String keyStorePas) {
        try {
            KeyStore bks = KeyStore.getInstance("BKS");
            bks.load(keyStorePath, keyStorePas.toCharArray());

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(bks, keyStorePas.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions has been printed.
        return null;
    }
}
