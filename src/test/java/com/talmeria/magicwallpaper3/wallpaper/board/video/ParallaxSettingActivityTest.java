/*
 * Checks ParallaxSettingActivity: the strength seek bar and its stored value, the lock-screen
 * switch with its click debounce, the links and dialogs behind each button, remote-config
 * visibility, the image cache line and the banner counter. Each test resets the preferences
 * singleton and turns the lock off, then starts a fresh activity. It reads the views, started
 * intents and dialogs through Robolectric shadows. The test class also subscribes itself to Layer
 * events, registering only around the step it counts.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.RemoteConfigValues;
import com.talmeria.magicwallpaper3.wallpaper.board.lockscreen.LockScreenManager;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Layer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the debounce's System.currentTimeMillis follows the test's clock.
@Config(instrumentedPackages = "com.talmeria.magicwallpaper3.wallpaper.board.video")
public class ParallaxSettingActivityTest {
    /**
     * Number of Layer events received while this test object is registered.
     */
    private int layers;

    @Subscribe
    public void onLayer(Layer layer) {
        layers++;
    }

    @Before
    public void setUp() {
        // A fresh preferences instance and the lock turned off, so singleton state from an earlier
        // test cannot change what the screen shows.
        ParallaxSpManager.instance = null;
        ParallaxSpManager.init(RuntimeEnvironment.getApplication());
        LockScreenManager.getInstance().setLockEnabled(false);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Activity start() {
        return Robolectric.buildActivity(ParallaxSettingActivity.class).setup().get();
    }

    /** Clicks after the 500 ms debounce window. */
    private static void click(Activity activity, int id) {
        // Advancing the clock first lets every click here pass the debounce, however recent the
        // previous click was.
        idle(501);
        activity.findViewById(id).performClick();
    }

    private static void resolve(Intent intent) {
        // An empty ResolveInfo is enough for the intent to count as resolvable.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, new ResolveInfo());
    }

    private static Intent next(Activity activity) {
        // Pops the oldest intent the activity started, so each call returns the next one in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void strengthBarShowsStoredStrengthLess50AndSavesEachChange() {
        ParallaxSpManager.getInstance().setEfStrength(80);
        SeekBar bar = start().findViewById(R.id.setting_trans_level_bar);
        // The bar shows the strength minus 50, so a stored 80 appears as 30.
        assertEquals(30, bar.getProgress());
        // Registered only around setProgress, so exactly the one change is counted.
        EventBus.getDefault().register(this);
        // Progress 45 is saved as 95, and one Layer event is posted, the event that updates the
        // renderer's scale.
        bar.setProgress(45);
        EventBus.getDefault().unregister(this);
        assertEquals(1, layers);
        // Rebuilding the singleton reads from storage, which proves the value was persisted and
        // not only held in memory.
        ParallaxSpManager.instance = null;
        ParallaxSpManager.init(RuntimeEnvironment.getApplication());
        assertEquals(95, ParallaxSpManager.getInstance().getEfStrength());
    }

    @Test
    public void lockSwitchShowsAfterAWallpaperWasSetAndIgnoresQuickClicks() {
        // Before any wallpaper has been set, the lock item is hidden.
        assertEquals(View.GONE, start().findViewById(R.id.setting_set_locker_item).getVisibility());

        ParallaxSpManager.getInstance().setSetWallSucc(true);
        Activity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_set_locker_item).getVisibility());
        // The first click turns the lock on and logs set_as_lock with result 1.
        click(activity, R.id.setting_set_locker_btn);
        assertTrue(LockScreenManager.getInstance().isLockEnabled());
        assertTrue(ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(l -> l.msg.equals("set_as_lock {result=1}")));
        // A second click within 500 ms is dropped.
        idle(400);
        activity.findViewById(R.id.setting_set_locker_btn).performClick();
        assertTrue(LockScreenManager.getInstance().isLockEnabled());
        // A click past the window toggles the lock off again.
        click(activity, R.id.setting_set_locker_btn);
        assertFalse(LockScreenManager.getInstance().isLockEnabled());
    }

    @Test
    public void buttonsOpenRatingShareLinksAndFeedback() {
        ParallaxSpManager.getInstance().setSetWallSucc(true);
        // With a wallpaper set, resolving the live wallpaper change action makes the rate button
        // show.
        resolve(new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER"));
        Activity activity = start();

        click(activity, R.id.setting_rate_us_btn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        // Dismissed so that the final feedback check sees the newest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        click(activity, R.id.setting_share_btn);
        // Sharing goes through a chooser that wraps a text intent holding the app's store-page
        // address.
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.talmeria.magicwallpaper3"));

        click(activity, R.id.setting_more_btn);
        Intent more = next(activity);
        // More opens the store's own scheme and restricts the intent to the store package.
        assertEquals("market://details?id=com.talmeria.magicwallpaper3", more.getDataString());
        assertEquals("com.android.vending", more.getPackage());

        // Terms and privacy each open their configured web page.
        click(activity, R.id.setting_terms_btn);
        assertEquals("https://example.com/terms", next(activity).getDataString());
        click(activity, R.id.setting_privacy_btn);
        assertEquals("https://example.com/privacy", next(activity).getDataString());

        click(activity, R.id.setting_feedback_btn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackNewDialog);
    }

    @Test
    public void moreFallsBackToTheWebLinkWithoutAStore() {
        String web = "https://play.google.com/store/apps/details?id=com.talmeria.magicwallpaper3";
        resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
        // With activity checking on, starting an unresolvable intent throws. Only the web link
        // resolves here, so the store intent fails and the activity falls back to the web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = start();
        click(activity, R.id.setting_more_btn);
        assertEquals(web, next(activity).getDataString());
    }

    @Test
    public void buttonsShowAsRemoteConfigSays() throws Exception {
        // Remote config values are strings; "false" hides the share button.
        RemoteConfigValues.set("show_share_btn", "false");
        Activity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.setting_share_btn).getVisibility());
        // No rating before a wallpaper was set, nor without the live wallpaper chooser.
        assertEquals(View.GONE, activity.findViewById(R.id.setting_rate_us_btn).getVisibility());
    }

    @Test
    public void cacheLineShowsTheImageCacheSizeAndCleanEmptiesIt() throws Exception {
        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
        dir.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, "img"), "rw")) {
            // 2076672 bytes divided by 1048576 is about 1.98, which the line shows to one decimal
            // as 2.0 MB.
            file.setLength(2076672);
        }
        Activity activity = start();
        TextView size = activity.findViewById(R.id.setting_clean_cache_des);
        assertEquals(" (2.0 MB)", size.getText().toString());
        // Cleaning deletes the cached file and refreshes the line to zero.
        activity.findViewById(R.id.setting_clean_btn).performClick();
        assertEquals(" (0.0 MB)", size.getText().toString());
        assertFalse(new File(dir, "img").exists());
    }

    @Test
    public void bannerCounterRisesToItsLimitForNonPremiumUsersOnly() {
        // Each start by a non-premium user raises the counter, capped at 3, so four starts leave
        // 3.
        for (int i = 0; i < 4; i++) {
            start();
        }
        assertEquals(3, ParallaxSpManager.getInstance().getSetBanEcTimes());
        ParallaxSpManager.getInstance().setSetBanEcTimes(0);
        // Premium users leave the counter untouched: reset to 0, it stays 0 after another start.
        ParallaxSpManager.getInstance().setPuser(true);
        start();
        assertEquals(0, ParallaxSpManager.getInstance().getSetBanEcTimes());
    }
}
