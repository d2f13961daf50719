/*
 * Stand-in for the analytics event tracker, which is not served here: it writes each event and
 * its parameters to the log.
 */
package analytics.event.tracking;

import android.util.Log;

import java.util.Map;

public class EventTracker {
    private static final String TAG = "EventTracker";

    public static void logEvent(String name) {
        Log.i(TAG, name);
    }

    public static void logEventWithParams(String name, Map<String, String> params) {
        Log.i(TAG, name + " " + params);
    }
}
