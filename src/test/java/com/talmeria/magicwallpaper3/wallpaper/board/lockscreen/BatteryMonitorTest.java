/*
 * Tests BatteryMonitor's static listeners and its charge-time estimate, driven by broadcasts from
 * Battery. listen records each change call as "level charging timeLeft" and each status call as
 * "level status", so asserts compare strings in call order. The level is level*100/scale,
 * truncated: 179 of 200 gives 89 and 45 of 50 gives 90. The time test seeds the battery_info
 * preferences with timestamps per level and a last level.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.BatteryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {
    /**
     * JUnit makes a new test instance per test, so both lists start empty each time.
     */
    private final List<String> changes = new ArrayList<>();
    private final List<String> statuses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Battery.reset();
    }

    private void listen() {
        BatteryMonitor.setChangeListener(new BatteryMonitor.BatteryChangeListener() {
            @Override
            public void onBatteryChanged(int level, boolean charging, int health, String timeLeft, int temperature) {
                changes.add(level + " " + charging + " " + timeLeft);
            }
        });
        BatteryMonitor.setStatusListener(new BatteryMonitor.PowerStateListener() {
            @Override
            public void onStatusChanged(int level, boolean charging, int status) {
                statuses.add(level + " " + status);
            }
        });
    }

    @Test
    public void listenersHearAtOnceThenEachBroadcastAsTruncatedPercentUntilCleared() {
        listen();
        // Setting a listener calls it at once with the current state; after reset that is level
        // -1, not charging, and a null time left.
        assertEquals("-1 false null", changes.get(0));
        assertEquals("-1 0", statuses.get(0));

        Battery.send(179, 200, BatteryManager.BATTERY_STATUS_DISCHARGING, 2, 300);
        assertEquals("89 false null", changes.get(1));
        assertEquals("89 " + BatteryManager.BATTERY_STATUS_DISCHARGING, statuses.get(1));

        // A listener set later replaces the first one.
        final List<Integer> other = new ArrayList<>();
        BatteryMonitor.setChangeListener(new BatteryMonitor.BatteryChangeListener() {
            @Override
            public void onBatteryChanged(int level, boolean charging, int health, String timeLeft, int temperature) {
                other.add(level);
            }
        });
        Battery.send(45, 50, BatteryManager.BATTERY_STATUS_CHARGING, 2, 300);
        // The replaced listener hears nothing more, so changes stays at 2. other's entry 0 is the
        // immediate call and entry 1 is the 90 from 45 of 50.
        assertEquals(2, changes.size());
        assertEquals(Integer.valueOf(90), other.get(1));
        assertEquals(true, BatteryMonitor.getInstance().isCharging());

        BatteryMonitor.getInstance().clearChangeListener();
        BatteryMonitor.getInstance().clearStatusListener();
        Battery.send(46, 50, BatteryManager.BATTERY_STATUS_CHARGING, 2, 300);
        // After clearing, neither list grows: other keeps its 2 entries and statuses keeps the
        // initial, 89 and 90 entries.
        assertEquals(2, other.size());
        assertEquals(3, statuses.size());
    }

    @Test
    public void timeLeftComesFromTheLastThreeLevelsReachedAndStaysWhenUnplugged() {
        listen();
        // Found at 40, then 41 reached: no step timed yet, so no estimate.
        Battery.charging(40);
        Battery.charging(41);
        // Entry 0 is the immediate call, 1 is level 40 and 2 is level 41; while charging with no
        // estimate the time left is an empty string.
        assertEquals("41 true ", changes.get(2));

        long now = System.currentTimeMillis();
        // Levels 41 to 44 are stamped 100, 90, 60 and 30 minutes ago, and last_level is 44, so the
        // monitor reads these as already reached.
        RuntimeEnvironment.getApplication().getSharedPreferences("battery_info", Context.MODE_PRIVATE).edit()
                .putLong("time_41", now - 100 * 60000L).putLong("time_42", now - 90 * 60000L)
                .putLong("time_43", now - 60 * 60000L).putLong("time_44", now - 30 * 60000L)
                .putInt("last_level", 44).apply();
        // 42 to 45 took 90 min: 30 min a level for the 55 left.
        Battery.charging(45);
        // 55 levels at 30 min each is 1650 min, which is 27 h 30 min, shown as 1 d 3 h 30 min.
        assertEquals("45 true 1 d 3 h 30 min until charged", changes.get(3));

        // Unplugged at the same level, the listener still gets the last estimate text.
        Battery.send(45, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 2, 300);
        assertEquals("45 false 1 d 3 h 30 min until charged", changes.get(4));

        // Charging again at a lower level starts the steps over.
        Battery.charging(30);
        // A charge at a lower level than before gives an empty estimate again.
        assertEquals("30 true ", changes.get(5));
    }
}
