package com.jalbevio.commons.storage;

import com.b.a.a.b.b_2;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Provides utility methods for encoding/decoding strings and files.
 */

public class Coder {

    /**
     * Fixed key used only by encodeFile and decodeFile, so those files decode without the
     * per-install stored key.
     */
    public static final byte[] DEFAULT_KEY = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Entry name for the generated key in the key store. SecurePreferences skips this entry when
     * listing or transferring, because it is not written through encodeString.
     */
    public static final String KEY_NAME = "c2tza3Nrc2tza3Nrc2s=";
    private static final SecureRandom RANDOM = new SecureRandom();
    private byte[] key;
    private Preferences keyStorePreferences;

    /**
     * Picks length characters uniformly and with repetition from input, so "ab" with length 3 may
     * give "bab". An empty input throws from nextInt(0), and a length of 0 gives "".
     */
    public static String generateRandomString(String input, int length) {

        char[] text = new char[length];
        for (int i = 0; i < length; i++) {
            text[i] = input.charAt(RANDOM.nextInt(input.length()));
        }
        return new String(text);
    }

    /**
     * Decode the contents of an encoded text file from {@link #encodeFile(FileHandle)}.
     *
     * @param file The file with the contents to decode.
     * @return The decoded string.
     */
    public String decodeFile(FileHandle file) {
        return decodeString(file.readString(), DEFAULT_KEY);
    }

    /**
     * Decodes a string that was passed through {@link #encodeString(String)}.
     *
     * @param value The String to decode
     * @return The decoded string
     */
    public String decodeString(String value) {
        return decodeString(value, getKey());
    }

    /**
     * Decodes a string that was passed through {@link com.jalbevio.commons.storage.Coder#encodeString(String)}.
     *
     * @param value The String to decode
     * @param key    The key used to perform the decoding with.
     * @return The decoded string
     */
    public String decodeString(String value, byte[] key) {
        return decodeTry(value, key, 0);
    }

    /**
     * Encodes the contents of the given file with the default key.
     *
     * @param file The file to encode.
     * @return The encoded string.
     */
    public String encodeFile(FileHandle file) {
        return encodeString(file.readString(), DEFAULT_KEY);
    }

    /**
     * Convenience method to encode a string value with the stored key.
     *
     * @param value The String to encode.
     * @return The encoded String.
     */
    public String encodeString(String value) {
        return encodeString(value, getKey());
    }

    /**
     * This method will encode the string using the provided key.
     *
     * @param value The String to encode.
     * @param key    The key used to complete the encoding.
     * @return The encoded String.
     */
    public String encodeString(String value, byte[] key) {
        return encodeTry(value, key, 0);
    }

    /**
     * @return the current key used for encoding/decoding.
     */
    public byte[] getKey() {
        // setKeyStorePreferences must be called before any call that needs the key.
        if (keyStorePreferences == null) {
            throw new NullPointerException("Key store preferences have not been set!");
        }
        // The key is created lazily and cached for the life of this Coder, so later changes in the
        // store are not picked up.
        if (key == null) {
            String keyString = getKeyAsString();
            if (keyString == null || keyString.equals("")) {
                // With no stored key, or an empty one, a new 24-character alphanumeric key is
                // generated and given to the store under KEY_NAME.
                String value = generateRandomString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", 24);
                keyStorePreferences.putString(KEY_NAME, value);
                keyStorePreferences.flush();
                keyString = value;
            }
            // An alphanumeric key of 24 characters gives 24 bytes.
            key = keyString.getBytes();
        }
        return key;
    }

    /**
     * @return the current key as a string.
     */
    public String getKeyAsString() {
        return keyStorePreferences.getString(KEY_NAME, null);
    }

    /**
     * Set the location where the security key is to be located and generated if it currently does not exist.
     *
     * @param preference The Preferences object that will be used to store the {@link Coder#KEY_NAME}.
     */
    public void setKeyStorePreferences(Preferences preference) {
        this.keyStorePreferences = preference;
    }

    /**
     * null or "" input returns null, not "". Any exception triggers a retry with the same input:
     * 21 attempts in all, after which "" is returned.
     */
    private String decodeTry(String value, byte[] key, int count) {
        String returnValue = null;

        if (value != null) {
            if (!value.equals("")) {
                try {
                    String returnString = value;
                    // These steps apply the counterparts of encodeTry's steps in reverse order.
                    returnString = Base64Coder.decodeString(returnString);
                    b_2 c = new b_2();
                    c.a(key);
                    returnString = c.b(returnString);
                    byte[] bArray = Base64Coder.decode(returnString);
                    returnString = new String(bArray, StandardCharsets.UTF_8);
                    returnValue = returnString;
                } catch (Exception ex) {
                    count++;
                    if (count > 20) {
                        ex.printStackTrace();
                        returnValue = "";
                    } else {
                        returnValue = decodeTry(value, key, count);
                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * Has the same retry rule as decodeTry, giving 21 attempts before "" is returned. There is no
     * null check on value here.
     */
    private String encodeTry(String value, byte[] key, int count) {
        String returnValue = null;
        try {
            returnValue = String.valueOf(Base64Coder.encode(value.getBytes(StandardCharsets.UTF_8)));
            b_2 c = new b_2();
            c.a(key);
            returnValue = String.valueOf(Base64Coder.encode(c.a(returnValue)));
        } catch (Exception ex) {
            count++;
            if (count > 20) {
                ex.printStackTrace();
                returnValue = "";
            } else {
                returnValue = encodeTry(value, key, count);
            }
        }
        return returnValue;

    }
}
