/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, producing and taking
 * Base64 text without line breaks. The key is the SHA-256 digest of the key string, which gives
 * AES-256. The IV is the MD5 digest of the iv string, which gives the 16 bytes CBC needs. Both are
 * derived again on every call.
 */
package app.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the stored settings. The same input, key and vector always give the same
 * output, so encrypted keys can be looked up.
 */
public final class CipherUtil {
    public static final String KEY_PART = "7f3a91c4e05b28d6";

    public static String encrypt(String data, String key, String iv) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key, String iv) throws Exception {
        // Throws if the text is not valid Base64 or the padding check fails, as it does when a
        // wrong key is used.
        byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] ivBytes = MessageDigest.getInstance("MD5").digest(iv.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }
}
