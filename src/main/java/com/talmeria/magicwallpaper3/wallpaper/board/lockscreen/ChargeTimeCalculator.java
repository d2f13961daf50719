package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Works out the time to a full charge from the times ChargeEstimator kept in the "battery_info"
 * preferences for the last levels reached. Until two levels of this charge were reached the time
 * is 0, which shows no estimate.
 */
class ChargeTimeCalculator {

    private final SharedPreferences prefs;

    private int steps;

    ChargeTimeCalculator(Context context) {
        prefs = context.getSharedPreferences("battery_info", Context.MODE_PRIVATE);
    }

    /** A negative mode averages the time per level over the last -mode steps, so -3 over three. */
    void setMode(int mode) {
        steps = -mode;
    }

    void estimate(ChargeEstimator estimator) {
        int level = estimator.level;
        int from = level - Math.min(steps, level - prefs.getInt("start_level", level) - 1);
        long millis = 0;
        if (from < level && prefs.contains("time_" + from)) {
            long perLevel = (prefs.getLong("time_" + level, 0) - prefs.getLong("time_" + from, 0)) / (level - from);
            millis = perLevel * (100 - level);
        }
        estimator.remaining.millis = millis;
    }
}
