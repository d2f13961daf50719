/*
 * Covers the app as shipped, without the test subclass. The first test resolves the launcher
 * activity from the manifest rather than naming it, checks its title, and after one second of
 * looper time expects MainActivity started and the splash finishing. The second expects plain
 * MainActivity to fail its licence check in tests: a toast, finishing, and no ad request logged.
 */
package com.talmeria.magicwallpaper3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talmeria.magicwallpaper3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsTheNameThenStartsTheMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertEquals("Magic Wallpaper 3", splash.<TextView>findViewById(R.id.splash_title).getText().toString());

        // Moves the paused main looper on one second, which runs the delayed start of the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenEndsInTheLicenceFailedState() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(controller.get().getString(R.string.license_check_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        // ShadowLog keeps what was logged under the EventTracker tag; no message may start with
        // ad_request.
        assertTrue(ShadowLog.getLogsForTag("EventTracker").stream().noneMatch(log -> log.msg.startsWith("ad_request")));
        // Takes the activity through the rest of its lifecycle so nothing it registered outlives
        // this test.
        controller.pause().stop().destroy();
    }
}
