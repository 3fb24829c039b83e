/*
 * Provides stream copying and null-tolerant closing; copyStream closes nothing, so both streams
 * stay owned by the caller.
 */
package com.hb.settings.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    public static int copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in 4 KB chunks until read returns -1, then flushes once and returns the byte
        // count; an empty input writes nothing and returns 0.
        byte[] buffer = new byte[4096];
        int total = 0;
        while (true) {
            int read = input.read(buffer);
            if (read == -1) {
                break;
            }
            output.write(buffer, 0, read);
            total += read;
        }
        output.flush();
        return total;
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                // Only IOException from close is swallowed; unchecked exceptions still propagate.
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Closes each non-null argument in order; an IOException on one does not stop the rest.
     */
    public static void closeQuietly(Closeable... cs) {
        for (Closeable c : cs) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
