/*
 * Checks the screen-off broadcast path. The test broadcasts ACTION_SCREEN_OFF, lets the main
 * looper deliver it, and reads from the application which activity was started. Nothing starts
 * while the lock is off. With the lock on, LockerActivity2 starts with FLAG_ACTIVITY_NEW_TASK when
 * discharging, and ChargingActivity starts when charging.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenReceiverTest {
    /**
     * Broadcasts are sent, and started activities are read, through this one application and its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Battery.reset();
    }

    /**
     * Returns null when nothing was started. getNextStartedActivity removes the intent it returns,
     * so each call sees only starts made since the previous call.
     */
    private Intent screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffBringsUpTheLockScreenOrWhileChargingTheChargingScreenOnlyWhenTheLockIsOn() {
        // With the lock off, a screen-off while discharging starts nothing.
        LockScreenManager.getInstance().setLockEnabled(false);
        Battery.send(50, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 2, 300);
        assertNull(screenOff());

        LockScreenManager.getInstance().setLockEnabled(true);
        Intent started = screenOff();
        assertEquals(LockerActivity2.class.getName(), started.getComponent().getClassName());
        // Starting an activity from the application context outside an activity requires a new
        // task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A charging reading switches the choice to the charging screen.
        Battery.charging(50);
        assertEquals(ChargingActivity.class.getName(), screenOff().getComponent().getClassName());
    }
}
