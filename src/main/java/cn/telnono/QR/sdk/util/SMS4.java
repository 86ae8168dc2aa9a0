/*
 * Encrypts and decrypts with SM4 block by block: encrypt pads the data and then runs the engine
 * over each 16-byte block; decrypt runs the engine first and strips the padding afterwards.
 */
package cn.telnono.QR.sdk.util;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SM4(SMS4)分组加解密，ECB模式，PKCS5填充到16字节分组
 */
public class SMS4 {

    private static final int BLOCK_SIZE = 16;

    public static byte[] encrypt(byte[] data, byte[] key) {
        return crypt(true, PaddingUtil.doPKCS5Padding(data, BLOCK_SIZE), key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return PaddingUtil.unPKCS5Padding(crypt(false, data, key), BLOCK_SIZE);
    }

    private static byte[] crypt(boolean forEncryption, byte[] in, byte[] key) {
        SM4Engine engine = new SM4Engine();
        engine.init(forEncryption, new KeyParameter(key));
        byte[] out = new byte[in.length];
        // Each block goes through the same key on its own, so two equal plaintext blocks give
        // equal ciphertext blocks.
        for (int i = 0; i < in.length; i += BLOCK_SIZE) {
            engine.processBlock(in, i, out, i);
        }
        return out;
    }
}
