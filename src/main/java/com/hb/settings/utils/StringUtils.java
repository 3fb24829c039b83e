package com.hb.settings.utils;

public final class StringUtils {
    public static boolean isNumeric(String str) {
        if (str != null) {
            int l = str.length();
            for (int i = 0; i < l; i++) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
        }
        return false;
    }
}
