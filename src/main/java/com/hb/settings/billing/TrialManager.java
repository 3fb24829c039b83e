/*
 * Computes remaining trial days from the package's first install time and from a start time stored
 * in a file outside the app's own external files folder. While install age is below maxTrialDays,
 * the file decides; after that, install age alone decides. Every failure counts as maxTrialDays +
 * 1 elapsed days, which is an expired trial. InventoryQueryTask reads the result.
 */
package com.hb.settings.billing;

import android.content.Context;

import com.hb.settings.utils.BitUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class TrialManager {
    /**
     * The next three names use rootDirName as their second argument, so it must stay declared
     * first, since static initializers run in textual order.
     */
    static final String rootDirName = BitUtils2.xorDecode("", BitUtils2.HEX_SUBSET);
    static final String vendorDirName = BitUtils2.xorDecode("", rootDirName);
    static final String appDirName = BitUtils2.xorDecode("", rootDirName);
    static final String trialFileName = BitUtils2.xorDecode("", rootDirName);
    public static final int maxTrialDays = ((BitUtils2.CHECK_VALUES[5] / BitUtils2.CHECK_VALUES[1]) / 1);
    public static final int millisPerDay = ((((BitUtils2.CHECK_VALUES[5] * BitUtils2.CHECK_VALUES[5]) * BitUtils2.CHECK_VALUES[4]) * BitUtils2.CHECK_VALUES[3]) / 1);

    /**
     * Integer division truncates, so 1.5 days of milliseconds counts as 1 day.
     */
    private static int daysBetween(long a, long b) {
        return (int) ((a - b) / ((long) millisPerDay));
    }

    public static int getRemainingTrialDays(Context context) {
        long currentTime = System.currentTimeMillis();
        int daysSinceInstall = getDaysSinceInstall(context);
        // Example: install age 3 below the maximum uses the file's count; a failed install lookup
        // gives maxTrialDays + 1 and a result of -1.
        int daysPassed = daysSinceInstall < maxTrialDays ? readElapsedDays(context, currentTime) : daysSinceInstall;
        return maxTrialDays - daysPassed;
    }

    private static int readElapsedDays(Context context, long now) {
        try {
            File trialFile = null;
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                // The trial file is kept beside the app's own folder in the external data directory
                String absolutePath = externalFilesDir.getAbsolutePath();
                int lastSeparator = absolutePath.lastIndexOf(File.separatorChar);
                if (lastSeparator >= 0) {
                    // Example: "/a/b/c/files" has its last separator before "files" and the
                    // previous one before "c", so the prefix is "/a/b".
                    int parentSeparator = absolutePath.lastIndexOf(File.separatorChar, lastSeparator - 1);
                    if (parentSeparator >= 0) {
                        trialFile = new File(absolutePath.substring(0, parentSeparator) + File.separatorChar + vendorDirName
                                + File.separatorChar + appDirName + File.separatorChar + trialFileName);
                    }
                }
            }
            if (trialFile != null) {
                if (trialFile.exists()) {
                    int elapsed;
                    ObjectInputStream stream = null;
                    try {
                        stream = new ObjectInputStream(new FileInputStream(trialFile));
                        // The leading int is written as 0 by writeStartDay and skipped here; only
                        // the long start time is used.
                        stream.readInt();
                        elapsed = daysBetween(now, stream.readLong());
                    } catch (Exception e) {
                        // An unreadable or truncated file counts as an expired trial.
                        return maxTrialDays + 1;
                    } finally {
                        if (stream != null) {
                            stream.close();
                        }
                    }
                    return elapsed;
                }
                // On first run the current time is recorded and 0 days have elapsed; a failed
                // write counts as expired.
                return writeStartDay(trialFile, now) ? 0 : maxTrialDays + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxTrialDays + 1;
    }

    /**
     * Writes an int then a long, the layout readElapsedDays expects. A failure in close propagates
     * as IOException to the caller's outer catch.
     */
    private static boolean writeStartDay(File file, long startTime) throws IOException {
        File parentDir = file.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        ObjectOutputStream stream = null;
        try {
            stream = new ObjectOutputStream(new FileOutputStream(file));
            stream.writeInt(0);
            stream.writeLong(startTime);
        } catch (Exception e) {
            return false;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        return true;
    }

    private static int getDaysSinceInstall(Context context) {
        try {
            return daysBetween(System.currentTimeMillis(), context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime);
        } catch (Exception e) {
            return maxTrialDays + 1;
        }
    }
}
