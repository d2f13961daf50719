/*
 * Drives ChargingActivity under Robolectric with battery readings from the Battery test helper,
 * and checks what the screen shows for level, time left, health and temperature. setUp turns the
 * lock back on before every test, because the turn-off test leaves it off. One test reads the wave
 * animator by reflection to check that it follows pause and resume. Others check that the
 * power-usage link appears only when an activity resolves its intent, and that turning off needs a
 * confirmed dialog before the lock changes and an event is logged. The static temperature
 * formatter is also checked on its own.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.talmeria.magicwallpaper3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChargingActivityTest {
    /**
     * Each test that calls text() must assign this first, because text() looks its views up here.
     */
    private ChargingActivity activity;

    @Before
    public void setUp() throws Exception {
        Battery.reset();
        LockScreenManager.getInstance().setLockEnabled(true);
    }

    /**
     * Casts the view to TextView, so only ids that are text views in the activity's layout can be
     * passed.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLevelTimeLeftHealthTemperatureAndTheWaveWhichPausesWithTheScreen() throws Exception {
        // Two readings before the activity starts, at 60 and then 61 percent, give it a history to
        // estimate from.
        Battery.charging(60);
        Battery.charging(61);
        long now = System.currentTimeMillis();
        // Backdates the time stored for level 61 by 120000 ms, which is two minutes, so the later
        // step to 62 looks like two minutes per percent.
        RuntimeEnvironment.getApplication().getSharedPreferences("battery_info", Context.MODE_PRIVATE).edit()
                .putLong("time_61", now - 120000L).apply();
        ActivityController<ChargingActivity> controller = Robolectric.buildActivity(ChargingActivity.class).setup();
        activity = controller.get();
        // Sent after setup, so the activity is already listening and refreshes its fields from
        // this reading.
        Battery.charging(62);

        assertEquals("62", text(R.id.chag_locker_battery_str));
        // From 62 percent, 38 percent remain; at two minutes each that is 76 minutes, shown as 1 h
        // 16 min.
        assertEquals("1 h 16 min until charged", text(R.id.chag_remain_time));
        assertEquals("Good", text(R.id.chag_battery_health));
        // The temperature arrives in tenths of a degree, so 305 shows as 30.5.
        assertEquals("30.5 °C", text(R.id.chag_battery_temperature));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.chag_full_bg).getVisibility());
        // Showing the screen stores a nonzero shown_time in the lock_screen preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("lock_screen", Context.MODE_PRIVATE)
                .getLong("shown_time", 0) > 0);

        // The arguments are level, scale, status, health and temperature. A full status replaces
        // the estimate with Fully charged and reveals the full background.
        Battery.send(100, 100, BatteryManager.BATTERY_STATUS_FULL, 2, 305);
        assertEquals("Fully charged", text(R.id.chag_remain_time));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chag_full_bg).getVisibility());
        // Health 7 is BatteryManager.BATTERY_HEALTH_COLD, and a discharging status replaces the
        // estimate with Not charging.
        Battery.send(99, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 7, 305);
        assertEquals("Not charging", text(R.id.chag_remain_time));
        assertEquals("Cold", text(R.id.chag_battery_health));

        // Robolectric runs the endless wave out whenever the looper idles; a resume starts it again.
        controller.pause().resume();
        // Reads the private waveAnimator field, then that object's animator field, through the
        // helper's reflection.
        ValueAnimator wave = (ValueAnimator) Battery.get(Battery.get(activity, "waveAnimator"), "animator");
        assertTrue(wave.isRunning());
        // Pausing must stop this same animator, and resuming must start it again.
        controller.pause();
        assertFalse(wave.isRunning());
        controller.resume();
        assertTrue(wave.isRunning());
    }

    @Test
    public void temperatureIsInTenthsOfADegreeCelsius() {
        // 305 tenths gives 30.5 °C and -50 gives -5.0 °C. In Fahrenheit, 30.5 × 9 / 5 + 32 = 86.9.
        // With the last argument false, the value is shown in whole degrees as 87.
        assertEquals("30.5 °C", ChargingActivity.formatTemperature(305, true, true));
        assertEquals("-5.0 °C", ChargingActivity.formatTemperature(-50, true, true));
        assertEquals("86.9 °F", ChargingActivity.formatTemperature(305, false, true));
        assertEquals("87 °F", ChargingActivity.formatTemperature(305, false, false));
    }

    @Test
    public void healthOutsideTheKnownValuesShowsUnknown() {
        activity = Robolectric.setupActivity(ChargingActivity.class);
        // Health values 0 and 8 lie outside BatteryManager's health constants, which run from 1
        // (unknown) to 7 (cold).
        Battery.send(50, 100, BatteryManager.BATTERY_STATUS_CHARGING, 0, 305);
        assertEquals("Unknown", text(R.id.chag_battery_health));
        Battery.send(50, 100, BatteryManager.BATTERY_STATUS_CHARGING, 8, 305);
        assertEquals("Unknown", text(R.id.chag_battery_health));
    }

    @Test
    public void thePowerUsageLinkShowsOnlyWhenSomethingHandlesIt() {
        activity = Robolectric.setupActivity(ChargingActivity.class);
        // Nothing in the package manager resolves ACTION_POWER_USAGE_SUMMARY yet, so the link is
        // hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.chag_view_use_detail).getVisibility());

        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "power.usage";
        info.activityInfo.name = "power.usage.Summary";
        // Registers a handler for the intent, then builds a new activity, because the first
        // activity's link is not rechecked.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), info);
        activity = Robolectric.setupActivity(ChargingActivity.class);
        View link = activity.findViewById(R.id.chag_view_use_detail);
        assertEquals(View.VISIBLE, link.getVisibility());
        // Clicking the link starts the usage summary and finishes this screen.
        link.performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turnOffAsksThenTurnsTheLockOffReportsItAndCloses() {
        activity = Robolectric.setupActivity(ChargingActivity.class);
        // Opens the menu and taps turn off. The menu cover hides and a confirm dialog appears, but
        // the lock stays on and the activity stays open until the dialog's OK is pressed.
        activity.findViewById(R.id.chag_lock_setting).performClick();
        activity.findViewById(R.id.chag_turn_off_btn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.chag_menu_cover).getVisibility());
        assertTrue(LockScreenManager.getInstance().isLockEnabled());
        assertFalse(activity.isFinishing());

        // Confirming turns the lock off and closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_ok_btn).performClick();
        assertFalse(LockScreenManager.getInstance().isLockEnabled());
        assertTrue(activity.isFinishing());
        boolean reported = false;
        // Scans every EventTracker log line for the exact lock_state text; any single match sets
        // reported.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventTracker")) {
            reported |= item.msg.equals("lock_state {enabled=false}");
        }
        assertTrue(reported);
    }
}
