/*
 * Stand-in for the helpers library's log helper (not served here).
 */
package lib.helpers;

import android.util.Log;

public class LogUtil {

    public static void e(String message) {
        Log.e("LogUtil", message);
    }
}
