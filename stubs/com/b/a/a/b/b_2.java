// Stand-in for the outside cipher helper `com.b.a.a.b.b_2` that Coder uses: AES with the key Coder gives.
package com.b.a.a.b;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Deterministic AES (ECB, PKCS5 padding), because SecurePreferences finds entries by their encoded
 * name, so the same text and key must always give the same result. The key must be 16, 24 or 32
 * bytes; Coder gives 24. Encrypted bytes are handed out as Base64 text, so they stay ASCII through
 * Coder's libGDX Base64 steps.
 */
public class b_2
{
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private SecretKeySpec key;

    /**
     * Sets the key for the following calls.
     */
    public void a(byte[] key)
    {
        this.key = new SecretKeySpec(key, "AES");
    }

    /**
     * Encrypts the UTF-8 bytes of text and returns the Base64 text of the result as bytes.
     */
    public byte[] a(String text) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encode(encrypted);
    }

    /**
     * Reverses {@link #a(String)}: takes its output as text and returns the original text.
     */
    public String b(String text) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(text));
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
