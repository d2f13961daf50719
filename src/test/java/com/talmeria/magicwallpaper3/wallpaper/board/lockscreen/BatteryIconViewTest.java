/*
 * Checks that the battery icon view on LockerActivity2 loads its thunder bitmap and picks its fill
 * paint colour by progress. The cases sit on both sides of the 15 and 30 boundaries: 14 and 15,
 * then 29 and 30.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;

import com.talmeria.magicwallpaper3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class BatteryIconViewTest {

    @Test
    public void fillIsRedBelowFifteenOrangeBelowThirtyElseWhiteAndTheThunderIsThere() throws Exception {
        // The reset comes first so the activity finds singletons bound to this test's application.
        Battery.reset();
        BatteryIconView view = Robolectric.setupActivity(LockerActivity2.class).findViewById(R.id.c_locker_battery_icon);
        assertNotNull(Battery.get(view, "thunderBitmap"));
        int[][] cases = {{14, 0xFFFF5353}, {15, 0xFFFFA853}, {29, 0xFFFFA853}, {30, 0xFFFCFCFC}};
        for (int[] c : cases) {
            view.setProgress(c[0]);
            // Idled after each progress change in case the view applies it through posted work.
            shadowOf(getMainLooper()).idle();
            assertEquals(c[1], ((Paint) Battery.get(view, "fillPaint")).getColor());
        }
    }
}
