/*
 * Tests GetCoinDialog and the CoinManager state behind it: rewarded-video clicks, daily limits,
 * the buy and premium buttons, the one-time share reward, and persistence across a restart. Each
 * test starts from a new CoinManager read from the cm_sp preferences and a fresh activity, with
 * the clock moved past a new dialog's first 500 ms. Events are checked through EventTracker log
 * lines, toasts through ShadowToast, and purchases through an EventBus subscriber on the test
 * itself. Dialogs still open are dismissed after each test.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.LabeledIndex;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Slot;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lib.board.app.content.base.databases.Database;
import lib.board.app.content.base.models.Wallpaper;

@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the debounce's System.currentTimeMillis follows the test's clock.
@Config(instrumentedPackages = "com.talmeria.magicwallpaper3.wallpaper.board.video")
public class GetCoinDialogTest {
    /**
     * These are the preferences CoinManager reads, so tests can edit the day tag and read the
     * counters directly.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("cm_sp", 0);
    /**
     * onBuy fills this with each source index followed by its product label.
     */
    private final List<String> bought = new ArrayList<>();
    private Activity activity;

    /** A fresh install: the singleton is read again from this test's preferences. */
    @Before
    public void restart() throws Exception {
        // Nulls the private static instance so that init builds a new manager instead of reusing
        // the previous test's.
        Field instance = CoinManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CoinManager.init(app);
        activity = Robolectric.setupActivity(AppCompatActivity.class);
        wait(600); // past a new dialog's first 500 ms
    }

    /** Dialogs left open stay subscribed to the bus. */
    @After
    public void dismiss() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
    }

    /**
     * Shows the dialog for the given source and idles the looper so its views are filled in.
     */
    private GetCoinDialog open(int source) {
        GetCoinDialog dialog = new GetCoinDialog(activity, source);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Moves the main looper's clock forward and runs whatever falls due; the debounce measures
     * elapsed time against this clock.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(GetCoinDialog dialog) {
        dialog.findViewById(R.id.coin_video_btn).performClick();
    }

    /**
     * Counts the EventTracker log lines whose text equals event exactly.
     */
    private static long count(String event) {
        return ShadowLog.getLogsForTag("EventTracker").stream().filter(l -> l.msg.equals(event)).count();
    }

    private int coins() {
        return CoinManager.getInstance().getCoins();
    }

    private void toast(int text) {
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Receives each LabeledIndex posted on the default EventBus while the test is registered.
     */
    @Subscribe
    public void onBuy(LabeledIndex buy) {
        bought.add(buy.index + buy.label);
    }

    @Test
    public void videoButtonRequestsAnAdAndEveryThirdAcceptedClickAddsACoin() {
        // Opens with source 2; the count text shows three coins at the start.
        GetCoinDialog dialog = open(2);
        assertEquals("x3", ((TextView) dialog.findViewById(R.id.dialog_coin_count_str)).getText());
        // Two quick clicks count as one, giving one click event and one ad request for each of the
        // two positions.
        click(dialog);
        click(dialog);
        assertEquals(1, count("get_coin_cli {btn=ad}"));
        assertEquals(1, count("ad_request {position=reward_c}"));
        assertEquals(1, count("ad_request {position=back_c}"));
        toast(R.string.preparing_video);
        // Past the debounce, the second accepted click still adds nothing.
        wait(600);
        click(dialog);
        toast(R.string.preparing_video);
        assertEquals(3, coins());
        wait(600);
        // The third accepted click adds a coin, taking the total from 3 to 4; the count text
        // updates once the looper runs.
        click(dialog);
        toast(R.string.one_coin_added);
        assertEquals(4, coins());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x4", ((TextView) dialog.findViewById(R.id.dialog_coin_count_str)).getText());
    }

    @Test
    public void dailyLimitsStopTheRewardUntilANewDayAndOfflineItSaysSo() {
        CoinManager coins = CoinManager.getInstance();
        coins.isSameDay();
        // Ten reward requests reach the daily limit, so the click shows no_video and requests no
        // ad.
        for (int i = 0; i < 10; i++) coins.addRewardRequest();
        click(open(2));
        toast(R.string.no_video);
        assertEquals(0, count("ad_request {position=reward_c}"));

        // Moving last_day_tag back by one makes the next check see a new day. The request counter
        // then reads 0 and the click requests an ad again.
        prefs.edit().putLong("last_day_tag", prefs.getLong("last_day_tag", 0) - 1).commit();
        click(open(2));
        assertEquals(1, count("ad_request {position=reward_c}"));
        assertEquals(0, prefs.getInt("td_req_times", -1));
        toast(R.string.preparing_video);

        // Five free coins for today reach the free-coin limit, which also blocks the video.
        for (int i = 0; i < 5; i++) coins.addTodayFreeCoin();
        click(open(2));
        toast(R.string.no_video);

        // Offline, the click reports a network failure. Nothing in this test added a coin, so the
        // count is still 3.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(open(2));
        toast(R.string.network_failed);
        assertEquals(3, coins());
    }

    @Test
    public void buyAndProButtonsPostTheirProductWithTheSource() {
        // Registers the test as a subscriber only around the clicks. Each button posts its product
        // with source 1 in front, giving "1ten_coins" and "1premium".
        EventBus.getDefault().register(this);
        open(1).findViewById(R.id.coin_buy_btn).performClick();
        GetCoinDialog dialog = open(1);
        dialog.findViewById(R.id.coin_pro_btn).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(Arrays.asList("1ten_coins", "1premium"), bought);
        // The premium button closes its dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareGivesOneCoinOnceWithOrWithoutAShareTarget() {
        GetCoinDialog dialog = open(1);
        // With no share target, the tap grants one coin at once (3 to 4), marks the manager shared
        // and closes the dialog; a new dialog then hides the button.
        dialog.findViewById(R.id.coin_share_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(4, coins());
        assertTrue(CoinManager.getInstance().isShared());
        assertEquals(View.GONE, open(1).findViewById(R.id.coin_share_btn).getVisibility());

        // Resets the flag and registers one text/plain ACTION_SEND handler, so the tap now opens a
        // ShareDialog.
        CoinManager.getInstance().setShared(false);
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = "Chat";
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.whatsapp";
        info.activityInfo.name = "Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        open(1).findViewById(R.id.coin_share_btn).performClick();
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        ListView list = share.findViewById(R.id.share_app_list);
        // Picking the first entry starts a send aimed at that package, with a store link to this
        // app, and grants the coin (4 to 5).
        list.performItemClick(null, 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
        assertEquals(5, coins());
        assertTrue(CoinManager.getInstance().isShared());
    }

    @Test
    public void aRewardedVideoGivesACoinAndTheToastFollowsOnReturn() {
        // The preview runs offline and is opened with the URL of a wallpaper stored in the
        // database first.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Wallpaper wp = new Wallpaper("wp", "cat", "http://localhost:1/a.png", null, null, null, true, false, false);
        Database.get(app).addWallpapers(Collections.singletonList(wp));
        ActivityController<PPreviewActivity> preview = Robolectric.buildActivity(PPreviewActivity.class,
                new Intent(app, PPreviewActivity.class).putExtra("url", wp.getUrl())).setup();
        activity = preview.get();
        GetCoinDialog dialog = open(2);
        // Posting a Slot on the default bus grants the reward coin, taking the total from 3 to 4.
        EventBus.getDefault().post(new Slot());
        assertEquals(4, coins());
        int toasts = ShadowToast.shownToastCount();
        // The coin toast appears when the preview resumes, and a second pause and resume shows no
        // second toast.
        preview.pause().resume();
        toast(R.string.one_coin_added);
        preview.pause().resume();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x4", ((TextView) dialog.findViewById(R.id.dialog_coin_count_str)).getText());
    }

    @Test
    public void coinsSharedFlagAndDailyCountersOutliveARestart() throws Exception {
        CoinManager coins = CoinManager.getInstance();
        // Spending one coin leaves 2. That count, the shared flag and the five free coins are all
        // read back after the restart.
        coins.spendCoins(1);
        coins.setShared(true);
        coins.isSameDay();
        for (int i = 0; i < 5; i++) coins.addTodayFreeCoin();
        restart();
        coins = CoinManager.getInstance();
        assertEquals(2, coins.getCoins());
        assertTrue(coins.isShared());
        assertTrue(coins.isSameDay());
        assertTrue(coins.isFreeCoinLimitReached());
    }
}
