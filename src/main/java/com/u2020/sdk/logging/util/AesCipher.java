package com.u2020.sdk.logging.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private final static int VERSION = 1;
    private static final int KEY_BITS = 128;
    private static final int FLAG_NONE = 0;
    private static final int FLAG_ONE = 1;

    /**
     * Derives a key and an initialization vector (IV) by repeatedly digesting the given inputs.
     *
     * @param keyLength        Length of the key
     * @param ivLength         Length of the IV
     * @param md               Message digest for producing the derived key and IV
     * @param password         Optional input of which the first 8 bytes are digested each round
     * @param salt             Input digested each round; if null, empty key and IV are returned
     * @param iterationCount   The message digest iteration count
     * @return An array of 2 byte arrays where the first element is the key and the second
     * is the IV
     */
    public static byte[][] deriveKeyAndIv(int keyLength, int ivLength, MessageDigest md,
                                          byte[] password, byte[] salt, int iterationCount) {
        byte[] key = new byte[keyLength];
        byte[] iv = new byte[ivLength];

        byte[][] results = new byte[2][];
        results[0] = key;
        results[1] = iv;

        // With no salt, nothing is digested and both arrays come back exactly as allocated.
        if (salt == null)
            return results;

        //generate key and iv
        byte[] digest = null;
        // Each round digests the previous round's digest (from round 1 on), then the salt, then
        // the first 8 password bytes. Its output fills the key first and then the IV. With MD5 (16
        // bytes), a 16-byte key and a 16-byte IV, round 0 fills the key and round 1 fills the IV.
        for (int i = 0, keyOff = 0, ivOff = 0; ; i++) {
            md.reset();
            if (i > 0)
                md.update(digest);
            md.update(salt);
            if (null != password) {
                // Exactly 8 bytes are read, so a password shorter than 8 bytes throws, and bytes
                // past the eighth are ignored.
                md.update(password, 0, 8);
            }

            digest = md.digest();
            // With iterationCount 1 or less, this re-digest loop does not run.
            for (int j = 1; j < iterationCount; j++) {
                md.reset();
                md.update(digest);
                digest = md.digest();
            }

            int index = 0;
            if (keyLength > 0) {
                while ((keyLength != 0) && (index != digest.length)) {
                    key[keyOff] = digest[index];
                    keyLength--;
                    index++;
                    keyOff++;
                }
            }

            // A digest used up by the key leaves nothing for the IV this round; the IV is filled
            // on the next round.
            if ((ivLength > 0) && (index != digest.length)) {
                while ((ivLength != 0) && (index != digest.length)) {
                    iv[ivOff] = digest[index];
                    ivLength--;
                    index++;
                    ivOff++;
                }
            }
            // Both lengths are counted down as bytes are copied. A zero-length key and IV still
            // run one round before leaving.
            if ((keyLength == 0) && (ivLength == 0)) {
                break;
            }
        }

        // Wipes the last digest, since it holds derived key material.
        for (int i = 0; i < digest.length; i++)
        {
            digest[i] = 0;
        }
        return results;
    }


    /**
     * @param initCounter input for deriving key and iv
     * @param src         plain content
     * @param pswCrypt    8-byte input for deriving key and iv
     * @return encrypted
     */
    @Deprecated
    public static byte[] encrypt(byte[] pswCrypt, byte[] src, String initCounter) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Key and IV are derived from the salt bytes of initCounter in the platform default
            // charset, so the same charset is needed on both sides.
            byte[][] keyAndIv = deriveKeyAndIv(16, cipher.getBlockSize(), md, pswCrypt, initCounter.getBytes(), 1);
            SecretKeySpec keySpec = new SecretKeySpec(keyAndIv[0], "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(keyAndIv[1]);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(src);
        } catch (Throwable throwable) {
            // Written as throw so the compiler sees that this branch never returns. sneakyThrow
            // always throws.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * @param initCounter input for deriving key and iv
     * @param src         encrypted content
     * @param pswCrypt    8-byte input for deriving key and iv
     * @return decrypted
     */
    @Deprecated
    public static byte[] decrypt(byte[] pswCrypt, byte[] src, String initCounter) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[][] keyAndIv = deriveKeyAndIv(16, cipher.getBlockSize(), md, pswCrypt, initCounter.getBytes(), 1);
            SecretKeySpec keySpec = new SecretKeySpec(keyAndIv[0], "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(keyAndIv[1]);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(src);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The UTF-8 key bytes must be 16, 24 or 32 bytes long, and the IV bytes must be 16 bytes;
     * otherwise init throws. The IV and the plaintext use the default charset. NO_WRAP keeps the
     * Base64 on one line.
     */
    public static String encryptString(String key, String iv, String src) {
        try {
            byte[] keyBytes = key.getBytes("utf-8");
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));
            byte[] encrypted = cipher.doFinal(src.getBytes());
            return new String(Base64.encode(encrypted, Base64.NO_WRAP));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows the original exception without wrapping it, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
