/*
 * Stand-in for cn.security.crypto.provider.CryptoProvider of the closed CA/crypto SDK, which no
 * registry serves: the JCA provider the SDK registers. It hands on to BouncyCastle's provider.
 */
package cn.security.crypto.provider;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * INSTANCE is a BouncyCastle provider. The stand-in SDK passes it to every JCA call itself, so it
 * works whether or not Security.addProvider accepts it (Android already has a provider named "BC").
 */
public final class CryptoProvider {

    public static final Provider INSTANCE = new BouncyCastleProvider();

    private CryptoProvider() {
    }
}
