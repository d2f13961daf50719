/*
 * Exercises LockerActivity2, the lock screen: the clock and battery text, the swipe that dismisses
 * it, the back key and menu, the setting that turns the lock off, and the ad views. Battery
 * readings come from the Battery helper and reach the activity while it listens. The main looper
 * is idled or advanced wherever views update on it. swipe sends a full down, move and up sequence
 * through dispatchTouchEvent, so the activity sees the same path a finger would take.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.os.BatteryManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.RemoteConfigValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockerActivity2Test {

    /**
     * Each test expects the lock to start enabled, because one test here turns it off.
     */
    @Before
    public void setUp() throws Exception {
        Battery.reset();
        LockScreenManager.getInstance().setLockEnabled(true);
    }

    /**
     * Starts at (100, 100) and moves by (dx, dy). The move and the up share the end point, at 10
     * ms and 20 ms after the down, so the total offset is exactly (dx, dy).
     */
    static void swipe(android.app.Activity activity, float dx, float dy) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void showsHoursOverMinutesAndTheBatteryFromTheMonitor() {
        // Sent before the activity starts; 45 out of a scale of 50 is 90 percent.
        Battery.send(45, 50, BatteryManager.BATTERY_STATUS_CHARGING, 2, 300);
        LockerActivity2 activity = Robolectric.setupActivity(LockerActivity2.class);
        // Idles the main looper so the posted updates to the clock and battery views run.
        shadowOf(getMainLooper()).idle();

        // Hours and minutes appear as two two-digit numbers on separate lines.
        assertTrue(((TextView) activity.findViewById(R.id.c_locker_time)).getText().toString().matches("\\d\\d\n\\d\\d"));
        assertEquals("90%", ((TextView) activity.findViewById(R.id.c_locker_battery_str)).getText().toString());
        // A later reading of 44 out of 50 updates the text to 88 percent.
        Battery.send(44, 50, BatteryManager.BATTERY_STATUS_DISCHARGING, 2, 300);
        assertEquals("88%", ((TextView) activity.findViewById(R.id.c_locker_battery_str)).getText().toString());
    }

    @Test
    public void aSwipeOfNinetyDpInAnyDirectionClosesAShorterOneFadesTheLayerBack() {
        // Confirms that 90 dp is 90 px at this test density, so the pixel offsets below compare
        // directly with the threshold.
        assertEquals(90f, DensityUtil.dp2px(90), 0f);
        LockerActivity2 activity = Robolectric.setupActivity(LockerActivity2.class);
        View layer = activity.findViewById(R.id.c_top_layer);

        // An 89 px move stays under the threshold. The activity stays open and the top layer is
        // faded almost fully out.
        swipe(activity, 0, 89);
        assertFalse(activity.isFinishing());
        assertTrue(layer.getAlpha() < 0.05f);
        // After one second on the looper, the layer's alpha animates back to full.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(layer.getAlpha() >= 1f);

        // A diagonal of (-54, 72) has length sqrt(2916 + 5184) = 90. That is exactly the
        // threshold, so direction does not matter and 90 counts as far enough.
        swipe(activity, -54, 72);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheMenuFirstAndTheSettingTurnsTheLockOffAfterAsking() {
        LockerActivity2 activity = Robolectric.setupActivity(LockerActivity2.class);
        View menu = activity.findViewById(R.id.c_menu_cover);
        // Makes the menu visible so back has something to close first; back then hides the menu
        // without finishing.
        menu.setVisibility(View.VISIBLE);
        activity.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(activity.isFinishing());

        // The lock setting opens a confirm dialog; cancelling leaves the lock on and the screen
        // open.
        activity.findViewById(R.id.c_lock_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_exit_cancel_btn).performClick();
        assertTrue(LockScreenManager.getInstance().isLockEnabled());
        assertFalse(activity.isFinishing());

        // A second try, confirmed with OK, turns the lock off and finishes the activity.
        activity.findViewById(R.id.c_lock_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_ok_btn).performClick();
        assertFalse(LockScreenManager.getInstance().isLockEnabled());
        assertTrue(activity.isFinishing());

        // With no menu open, back on a new activity finishes it at once.
        activity = Robolectric.setupActivity(LockerActivity2.class);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turnOffTurnsTheScreenOffAndTheAdCloseButtonOnlyHidesTheAd() {
        LockerActivity2 activity = Robolectric.setupActivity(LockerActivity2.class);
        // The keyguard shadow starts unlocked, so its state shows whether the activity asked the
        // system to lock.
        KeyguardManager keyguard = activity.getSystemService(KeyguardManager.class);
        // The ad close button only hides the ad area and does not lock the device.
        activity.findViewById(R.id.c_ad_close_btn).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.c_ad_div).getVisibility());
        assertFalse(keyguard.isKeyguardLocked());

        // Turn off locks the keyguard, as seen through the shadow.
        activity.findViewById(R.id.c_turn_off_btn).performClick();
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    public void theAdCoverShowsByTheRemotePercentageAndClosesTheScreenWhenTapped() throws Exception {
        LockerActivity2 activity = Robolectric.setupActivity(LockerActivity2.class);
        // With the default remote value, the ad cover is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.c_ad_cover).getVisibility());

        // Setting the sp_gg_djl remote value to "0" makes a newly created activity show the cover,
        // and tapping the cover finishes that activity.
        RemoteConfigValues.set("sp_gg_djl", "0");
        activity = Robolectric.setupActivity(LockerActivity2.class);
        View cover = activity.findViewById(R.id.c_ad_cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        cover.performClick();
        assertTrue(activity.isFinishing());
    }
}
