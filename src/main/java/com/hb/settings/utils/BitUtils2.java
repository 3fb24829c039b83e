/*
 * Gathers small static helpers: byte packing inside int and long words, hex encoding, an app
 * version string, a Base64-plus-XOR string decoder, RSA public key parsing, signature verification
 * and a digest check of the app's own signing certificates. EXPECTED_SIGNATURE is computed once at
 * class load through xorDecode with SdkLevels.label as key, and checkSignature compares toHex
 * output against it. Apart from these constants the class keeps no state.
 */
package com.hb.settings.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.hb.settings.SdkLevels;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

public class BitUtils2 {
    private static final String TAG = BitUtils2.class.getSimpleName();
    /**
     * Lower-case digits; checkSignature upper-cases toHex output before comparing.
     */
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static final int[] CHECK_VALUES = new int[0];
    public static final String VALUE = "settings";
    /**
     * Takes 10 characters of HEX_DIGITS starting at index 2, giving "23456789ab".
     */
    public static final String HEX_SUBSET = new String(HEX_DIGITS, 2, 10);
    /**
     * Built once when the class is initialised, so SdkLevels.label must be set by then;
     * checkSignature matches upper-case hex digests against it.
     */
    public static final String EXPECTED_SIGNATURE = xorDecode("", SdkLevels.label);

    public static int getSecondByte(int word) {
        // 65280 is 0xFF00, so bits 8–15 are masked and shifted down: 0x12345678 gives 0x56.
        return (65280 & word) >> 8;
    }

    public static int setByte(int word, int b, int position) {
        // Position counts bytes from the least significant end; the target byte is cleared, then b
        // is ORed in, so setByte(0x1234, 0xAB, 1) gives 0xAB34. b must be 0..255 or its high bits
        // overwrite neighbouring bytes.
        int i = position * 8;
        return (b << i) | (~(255 << i) & word);
    }

    public static int getByte(long word, int position) {
        int i = position * 8;
        // The final & 0xff keeps the result in 0..255, since >> on a long sign-extends when
        // position 7 holds a byte of 0x80 or more.
        return (int) (((255L << i) & word) >> i & 0xffL);
    }

    public static long setByte(long word, int b, int position) {
        int i = position * 8;
        // b is widened to long before the shift so positions 4–7 reach the upper 32 bits; the same
        // 0..255 limit on b applies.
        return ((long) b << i) | (~(255L << i) & word);
    }

    public static String combine(String first, String second) {
        return first + second;
    }

    public static String randomId() {
        return UUID.randomUUID().toString();
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Joins version name and code, as in "1.2 (34)".
            return pi.versionName + " (" + pi.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup yields an empty string rather than an exception.
            return "";
        }
    }

    // Base64-decodes the input and XORs it with the key bytes, leaving out the key's last byte.
    public static String xorDecode(String input, String key) {
        // Key bytes repeat over the decoded data: a 4-byte key uses only bytes 0–2, so data byte 5
        // is XORed with key byte 5 % 3 = 2.
        if (key.length() == 0) {
            throw new IllegalArgumentException();
        }
        byte[] decoded = Base64.decode(input, 0);
        int limit = decoded.length;
        byte[] keyBytes = key.getBytes();
        int bytesLen = keyBytes.length - 1;
        byte[] output = new byte[limit];
        for (int i = 0; i < limit; i++) {
            output[i] = (byte) (keyBytes[i % bytesLen] ^ decoded[i]);
        }
        // Both key.getBytes() and new String(output) use the platform default charset.
        return new String(output);
    }

    public static PublicKey parsePublicKey(String publicKey) {
        try {
            // The argument serves as the key to xorDecode, and that output is Base64-decoded into
            // X.509-encoded bytes for an RSA KeyFactory.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(xorDecode("", publicKey), 0)));
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is rethrown unchecked; a malformed key is logged and rethrown as
            // IllegalArgumentException, so callers face no checked exceptions.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "Invalid key specification.");
            throw new IllegalArgumentException(e);
        }
    }

    public static boolean verifySignature(PublicKey key, String signedData, String b64Signature) {
        try {
            Signature sig = Signature.getInstance("");
            sig.initVerify(key);
            // signedData is hashed as default-charset bytes, so signer and verifier must encode it
            // the same way.
            sig.update(signedData.getBytes());
            if (!sig.verify(Base64.decode(b64Signature, 0))) {
                Log.e(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Log.e(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e(TAG, "Signature exception.");
        }
        // Algorithm, key and signature exceptions are logged and reported as false; a malformed
        // Base64 signature throws IllegalArgumentException from decode and is not caught here.
        return false;
    }

    public static char[] toHex(byte[] data) {
        int l = data.length;
        // Two characters per byte, high nibble first: byte 0x3F becomes '3', 'f'.
        char[] out = new char[(l << 1)];
        int i = 0;
        int j = 0;
        while (i < l) {
            int j2 = j + 1;
            // 240 is 0xF0; the mask drops sign-extended bits of negative bytes before the shift.
            out[j] = HEX_DIGITS[(data[i] & 240) >>> 4];
            j = j2 + 1;
            out[j2] = HEX_DIGITS[data[i] & 15];
            i++;
        }
        return out;
    }

    // Compares the SHA digest of each signing certificate with the expected one; any failure yields 0.
    public static int checkSignature(Context context) {
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills the signatures array.
            android.content.pm.Signature[] sigs = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
            int length = sigs.length;
            for (int i = 0; i < length; i++) {
                // "SHA" is the standard alias for SHA-1; a new digest per certificate starts each
                // hash fresh.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(sigs[i].toByteArray());
                // toHex gives lower case, so the upper-cased string only matches an upper-case
                // expected value.
                if (EXPECTED_SIGNATURE.equals(new String(toHex(messageDigest.digest())).toUpperCase())) {
                    return CHECK_VALUES[3] / (CHECK_VALUES[0] + CHECK_VALUES[1]);
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getPurchaseKeyName() {
        return "widget_keypurchases_key";
    }

    private static String digestHex(byte[] array) {
        try {
            // Returns the digest as lower-case hex, two characters per byte.
            return new String(toHex(MessageDigest.getInstance("").digest(array)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
