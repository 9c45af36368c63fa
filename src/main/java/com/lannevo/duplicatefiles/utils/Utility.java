/*
 * Formats byte counts for display, stepping by 1024 per unit and printing two decimals with a US
 * locale, so the separator is a dot.
 */
package com.lannevo.duplicatefiles.utils;

import java.util.Locale;

public class Utility {
    /**
     * A readable size: 512 gives "512 B", 1536 gives "1.50 KB".
     */
    public static String bytes2String(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // GB is the cap, so 2 TB prints "2048.00 GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", size, units[unit]);
    }
}
