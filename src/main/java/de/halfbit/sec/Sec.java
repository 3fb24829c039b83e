package de.halfbit.sec;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stores secrets in files, encrypted by the native "sec" library, and reads them back.
 */
public class Sec {

    static {
        // Loaded when the class initializes, so the native methods are bound before first use; if
        // the library is missing, class loading fails.
        System.loadLibrary("sec");
    }

    /**
     * Reads a previously stored secret and decrypts it.
     *
     * @param context Context of the caller.
     * @param appId Identifier of the stored secret.
     * @return Stored secret. Returns null if there was no value stored previously.
     */
    public static String readSecret(Context context, String appId) {
        String secret = null;
        File keyFile = getKeyFile(context, appId);
        if (keyFile.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(keyFile));
                // Only the first line is used; an empty first line reads back as null, like a
                // missing file.
                String encryptedKey = reader.readLine();
                if (null != encryptedKey && encryptedKey.length() > 0) {
                    secret = decrypt(encryptedKey.trim());
                }
            } catch (IOException ex) {
                // ignore exceptions and return secret == null
                ex.printStackTrace();
            } finally {
                try {
                    if (null != reader) {
                        reader.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }

        return secret;
    }

    /**
     * Writes encrypted secret into file.
     *
     * @param context Context of the caller.
     * @param appId Identifier of the stored secret.
     * @param secret The secret to store.
     */
    public static void writeSecret(Context context, String appId, String secret) {
        // Without this check, "sec-" + null would silently write to "sec-null.key".
        if (null == appId) {
            throw new IllegalArgumentException();
        }

        File keyFile = getKeyFile(context, appId);

        BufferedWriter bufferedWriter = null;
        try {
            try {
                // FileWriter truncates an existing file, so a new secret replaces the old one
                // instead of being appended.
                bufferedWriter = new BufferedWriter(new FileWriter(keyFile));
                String encryptedKey = encrypt(secret);
                bufferedWriter.write(encryptedKey, 0, encryptedKey.length());
            } catch (IOException ex) {
                // ignore exceptions
                ex.printStackTrace();
            }
        } finally {
            try {
                if (null != bufferedWriter) {
                    bufferedWriter.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private static File getKeyFile(Context context, String appId) {
        File filesDir = context.getFilesDir();
        // For appId "demo" this is "sec-demo.key" in the app's private files directory.
        return new File(filesDir, "sec-" + appId + ".key");
    }

    // Implemented in the native "sec" library.

    public static native String decrypt(String encryptedKey);

    public static native String encrypt(String key);

    public static native String getVersionToken(Object thiz);
}
