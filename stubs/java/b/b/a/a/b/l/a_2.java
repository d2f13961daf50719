/*
 * Stand-in for the helpers library's log helper (not served here).
 */
package b.b.a.a.b.l;

import android.util.Log;

public class a_2 {

    public static void b(String message) {
        Log.e("LogUtil", message);
    }
}
