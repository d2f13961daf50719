package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

/**
 * The level of the last battery broadcast and the time left to a full charge. While charging it
 * keeps in the preferences the time each higher level was reached, so the rate outlives the
 * process; the steps start over when charging stops or the level goes down.
 */
class ChargeEstimator {

    /** Level in percent. */
    int level;

    final RemainingTime remaining = new RemainingTime();

    void update(Intent intent, SharedPreferences prefs) {
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int lastLevel = prefs.getInt("last_level", -1);
        if (intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) != BatteryManager.BATTERY_STATUS_CHARGING) {
            prefs.edit().clear().apply();
        } else if (lastLevel < 0 || level < lastLevel) {
            // The charge was found at this level, not seen reaching it, so it has no time.
            prefs.edit().clear().putInt("start_level", level).putInt("last_level", level).apply();
        } else if (level > lastLevel) {
            prefs.edit().putInt("last_level", level).putLong("time_" + level, System.currentTimeMillis()).apply();
        }
    }

    static class RemainingTime {
        long millis;

        final Duration duration = new Duration();

        /** Splits millis into whole days, hours and minutes. */
        void compute() {
            long minutes = millis / 60000;
            duration.days = (int) (minutes / (24 * 60));
            duration.hours = (int) (minutes / 60 % 24);
            duration.minutes = (int) (minutes % 60);
        }
    }

    static class Duration {
        int days;
        int hours;
        int minutes;
    }
}
