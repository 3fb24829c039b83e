/*
 * Stores raw provider responses as files in a per-subclass folder under the app cache directory
 * and reads them back through the subclass's parse. Each file is named from a digest of the
 * location's latitude and longitude rounded to four decimals, so store and load for the same
 * rounded coordinates use the same file. store consumes and closes the given stream and returns a
 * new stream on the written file, which the caller must close. One digest helper is shared by
 * every name computation and reset each time.
 */
package com.hb.settings.weather;

import android.content.Context;

import com.hb.settings.utils.DigestHelper;
import com.hb.settings.utils.IoUtils;
import com.hb.settings.weather.model.WeatherLocation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class WeatherCache {

    protected final File cacheDir;
    protected final DigestHelper hasher;

    public WeatherCache(final String subPath, final Context context) {
        // Each subclass gets its own folder, weather/<subPath>, inside the context's cache
        // directory.
        this.cacheDir = new File(context.getCacheDir(), "weather" + File.separator + subPath);
        this.hasher = new DigestHelper("MD5");
    }

    public final InputStream store(final WeatherLocation location,
            final InputStream inputStream) throws IOException {
        final File outputFile = cacheFile(location);
        if (!outputFile.exists()) {
            final File dir = outputFile.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputFile);
            IoUtils.copyStream(inputStream, outputStream);
        } finally {
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(inputStream);
        }
        return new FileInputStream(outputFile);
    }

    /**
     * Returns null when no file exists for the location; anything parse throws propagates after
     * the stream is closed.
     */
    public final Object load(final WeatherLocation location) throws IOException {
        final Object result;
        final File cacheFile = cacheFile(location);
        if (cacheFile.exists()) {
            FileInputStream cacheStream = null;
            try {
                cacheStream = new FileInputStream(cacheFile);
                result = parse(cacheStream);
            } finally {
                IoUtils.closeQuietly(cacheStream);
            }
        } else {
            result = null;
        }
        return result;
    }

    public abstract Object parse(final FileInputStream cacheStream) throws IOException;

    /**
     * Not eviction by age: once more than 10 files exist, every one is deleted, so 11 files become
     * 0.
     */
    public final void trim() {
        if (cacheDir.exists()) {
            final File[] files = cacheDir.listFiles();
            if (files.length > 10) {
                for (final File file : files) {
                    file.delete();
                }
            }
        }
    }

    final File cacheFile(final WeatherLocation location) {

        // Reset first so bytes left from an earlier call don't mix into this name.
        hasher.digest.reset();

        // Rounding makes nearby points share a file, e.g. 13.40501 and 13.40504 both become
        // 13.4050 before hashing.
        final BigDecimal latitude = new BigDecimal(location.latitude).setScale(4, RoundingMode.HALF_UP);
        hasher.updateWithDouble(latitude.doubleValue());

        final BigDecimal longitude = new BigDecimal(location.longitude).setScale(4, RoundingMode.HALF_UP);
        hasher.updateWithDouble(longitude.doubleValue());

        return new File(cacheDir, hasher.toString() + ".cache");
    }
}
