package com.hb.settings.utils;

public final class StringUtils {
    /** Returns the text with its first character upper-cased; null and "" come back as given. */
    public static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    public static boolean isNumeric(String str) {
        if (str != null) {
            int l = str.length();
            for (int i = 0; i < l; i++) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
        }
        return str != null;
    }
}
