/*
 * Stand-in for the wallpaper-board library's file-size helper (not served here).
 */
package lib.board.app.content.base.helpers;

import java.util.Locale;

public class FileHelper {

    /** A byte count for reading, e.g. 1536 gives "1.5 KB". */
    public static String getFormattedSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        String[] units = {"KB", "MB", "GB"};
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
