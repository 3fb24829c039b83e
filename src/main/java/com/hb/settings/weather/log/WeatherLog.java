/*
 * Keeps a process-wide ring of time-stamped lines that exists only while the log is enabled; every
 * static entry point synchronizes on the class, so no reader sees the ring mid-update. save writes
 * the ring to weather.log in the app's files directory, and getLog builds its report from that
 * file, not from memory, so lines logged since the last save are not in it. While disabled, log
 * and save do nothing and getLog throws.
 */
package com.hb.settings.weather.log;

import android.content.Context;

import com.hb.settings.utils.IoUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public final class WeatherLog {
    /**
     * Null means disabled; setEnabled creates or drops it.
     */
    private static WeatherLog instance;
    private RingBuffer entries;
    private Context context;
    /**
     * Reused for every entry, which works because each log call holds the class lock.
     */
    private StringBuilder builder;

    private WeatherLog(final Context context) {
        entries = new RingBuffer();
        this.builder = new StringBuilder(30);
        this.context = context;
    }

    public static synchronized void save() {
        if (instance != null) {
            WeatherLog.instance.writeLogFile();
        }
    }

    public static synchronized void log(final String msg) {
        if (instance != null) {
            // Null args means only the message follows the time stamp.
            log(msg, (Object[]) null);
        }
    }

    public static synchronized void log(final String msg, final Object... args) {
        if (instance != null) {
            final WeatherLog weatherLog = WeatherLog.instance;
            final StringBuilder builder = weatherLog.builder;
            builder.setLength(0);
            // No time zone is applied to the epoch milliseconds, so the stamp is the UTC time of
            // day; e.g. 3723004 ms gives sec 3723, hours 1, minute 62 % 60 = 2, second 3, so
            // "01:02:03.004".
            final long millis = System.currentTimeMillis();
            final long msec = millis % 1000L;
            final int sec = (int) (millis / 1000L);
            final int hours = sec / 3600;
            final int min = sec / 60;
            final int hour = (hours > 24) ? (hours % 24) : hours;
            final int minute = min % 60;
            final int second = sec % 60;
            if (hour < 10) {
                builder.append("0");
            }
            builder.append(hour).append(":");
            if (minute < 10) {
                builder.append("0");
            }
            builder.append(minute).append(":");
            if (second < 10) {
                builder.append("0");
            }

            builder.append(second).append(".");
            // Pads milliseconds to three digits: 7 becomes 007 and 45 becomes 045.
            if (msec < 100L) {
                builder.append("0");
            }
            if (msec < 10L) {
                builder.append("0");
            }

            builder.append(msec);
            builder.append(": ").append(msg);
            // Arguments are read as key and value pairs: ("data", "1f") adds ", data:1f", and an
            // odd count leaves the last key without a value.
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    final Object arg = args[i];
                    if (i % 2 == 0) {
                        builder.append(", ");
                    } else {
                        builder.append(":");
                    }
                    builder.append(arg);
                }
            }

            final String entry = builder.toString();
            final RingBuffer entries = weatherLog.entries;
            // Once the ring is full the oldest slot is overwritten: with a buffer of length 3, the
            // fourth entry goes to slot 0, head moves to 1 and count stays 3.
            entries.buffer[entries.head] = entry;
            entries.head++;
            if (entries.head == entries.buffer.length) {
                entries.head = 0;
            }
            entries.count++;
            if (entries.count > entries.buffer.length) {
                entries.count = entries.buffer.length;
            }
        }
    }

    public static synchronized void setEnabled(final boolean enabled, final Context context) {
        if (enabled) {
            // An existing log is kept, so enabling twice neither clears entries nor changes the
            // context.
            if (instance == null) {
                instance = new WeatherLog(context);
            }
        } else {
            // Drops every entry held in memory; weather.log on disk is left as it is.
            instance = null;
        }
    }

    private void writeLogFile() {
        // The same file buildReport reads; opening the stream empties it, so each save replaces
        // the file rather than appending.
        final File file = new File(this.context.getFilesDir(), "weather.log");
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            final BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fout));
            // One line per entry, in the ring's iteration order.
            for (final String entry : this.entries) {
                out.write(entry + "\n");
            }
            out.flush();
        } catch (Exception ioe) {
            // A failure is only printed; the caller is not told.
            ioe.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fout);
        }
    }

    public static synchronized String getLog() {
        if (instance != null) {
            return WeatherLog.instance.buildReport();
        }
        // Callers must enable the log first, as FeedbackSender does.
        throw new IllegalStateException("log is disabled");
    }

    private boolean isPackageInstalled(final String packageName) {
        try {
            // Any lookup failure, not only a missing package, counts as not installed.
            return context.getPackageManager().getApplicationInfo(packageName, 0) != null;
        } catch (Exception notFound) {
            return false;
        }
    }

    private String buildReport() {
        final StringBuilder result = new StringBuilder(400);
        // 0 when none of the known patcher apps is installed
        int luckyPatcherType = 0;
        // The first package found in this order sets the number, so the header value is always 0
        // to 3.
        if (isPackageInstalled("com.dimonvideo.luckypatcher")) {
            luckyPatcherType = 1;
        } else if (isPackageInstalled("com.chelpus.lackypatch")) {
            luckyPatcherType = 2;
        } else if (isPackageInstalled("com.android.vending.billing.InAppBillingService.LUCK")) {
            luckyPatcherType = 3;
        }

        // The first report line holds a fixed text, " / " and that number.
        result.append("8.4.2").append(" / ").append(luckyPatcherType).append("\n");
        result.append("");

        FileInputStream fin = null;
        final File file = new File(context.getFilesDir(), "weather.log");
        try {
            // A missing or unreadable file leaves the report as the header line alone, since the
            // text is appended only after the whole copy succeeds.
            fin = new FileInputStream(file);
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            IoUtils.copyStream(fin, buffer);
            // Decoded as UTF-8, which is also the platform default charset that writeLogFile wrote
            // with on Android.
            result.append(buffer.toString("utf-8"));
            IoUtils.closeQuietly(fin);
        } catch (Exception e) {
            IoUtils.closeQuietly(fin);
        }

        return result.toString();
    }
}
