/*
 * Sends lock-screen events through EventTracker: any named event as given, the enabled flag as a
 * "true" or "false" string parameter under "lock_state", and a fixed "lock_shown" event.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import analytics.event.tracking.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports lock-screen events to the event tracker.
 */
public class LockScreenReporter {

    public static void report(String event) {
        EventTracker.logEvent(event);
    }

    public static void reportLockState(boolean enabled) {
        Map<String, String> map = new HashMap<>();
        map.put("enabled", String.valueOf(enabled));
        EventTracker.logEventWithParams("lock_state", map);
    }

    public static void reportShown() {
        EventTracker.logEvent("lock_shown");
    }
}
