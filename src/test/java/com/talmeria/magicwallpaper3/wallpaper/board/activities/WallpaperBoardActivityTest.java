/*
 * Drives the main screen through LicensedMainActivity, so the licence check is off, with one
 * activity per test built by start and ended after it. Tests use the activity's package-visible
 * fields and read results from ShadowLog entries under EventTracker, the latest toast or dialog,
 * and intents the activity started. Some state is process-wide: remote config values,
 * Wallpaper.resourceServer, billing preferences, ParallaxSpManager and CoinManager; the billing
 * test resets the premium and unlock flags it set.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;

import lib.board.app.content.base.models.Wallpaper;

import com.google.android.gms.tasks.Tasks;
import com.sun.net.httpserver.HttpServer;
import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.RemoteConfigValues;
import com.talmeria.magicwallpaper3.activities.LicensedMainActivity;
import com.talmeria.magicwallpaper3.wallpaper.board.fragments.CollectionFragment;
import com.talmeria.magicwallpaper3.wallpaper.board.fragments.SettingsFragment;
import com.talmeria.magicwallpaper3.wallpaper.board.video.CoinManager;
import com.talmeria.magicwallpaper3.wallpaper.board.video.GetProDialog;
import com.talmeria.magicwallpaper3.wallpaper.board.video.ParallaxSpManager;
import com.talmeria.magicwallpaper3.wallpaper.board.video.SelfPromoteActivity;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.LabeledIndex;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Token;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WallpaperBoardActivityTest {

    /**
     * Set by start and used by the method run after each test, so every test must call start
     * first.
     */
    private ActivityController<LicensedMainActivity> controller;

    private WallpaperBoardActivity start() {
        controller = Robolectric.buildActivity(LicensedMainActivity.class).setup();
        // Runs what setup posted to the main looper before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Its EventBus subscriptions end with it. */
    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    /** Taps a drawer item and lets the drawer close, as its animation would. */
    static void tap(WallpaperBoardActivity activity, int itemId) {
        // Opening and closing without animation puts the item action inside an open drawer, as a
        // real tap does, and then lets the close take effect at once.
        activity.mDrawerLayout.openDrawer(GravityCompat.START, false);
        activity.mNavigationView.getMenu().performIdentifierAction(itemId, 0);
        activity.mDrawerLayout.closeDrawer(GravityCompat.START, false);
        // Idling runs the page change that waits for the drawer to close.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int events(String event) {
        // Counts by prefix, so "ad_request" alone would also count "ad_request {position=back}";
        // the full strings pin the parameters too.
        return (int) ShadowLog.getLogsForTag("EventTracker").stream().filter(log -> log.msg.startsWith(event)).count();
    }

    @Test
    public void showsTheDrawerTheToolbarAndTheCollectionPage() {
        WallpaperBoardActivity activity = start();

        // Seven items in the drawer menu.
        assertEquals(7, activity.mNavigationView.getMenu().size());
        assertTrue(activity.mNavigationView.getMenu().findItem(R.id.navigation_view_wallpapers).isChecked());
        assertTrue(activity.<Toolbar>findViewById(R.id.toolbar).getNavigationIcon() != null);
        assertTrue(activity.fragmentManager.findFragmentById(R.id.container) instanceof CollectionFragment);
        // Starting the screen logs exactly one ad request with position back.
        assertEquals(1, events("ad_request {position=back}"));

        activity.mPremiumBtn.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GetProDialog);
    }

    @Test
    public void drawerSwapsPagesAfterClosingKeepsThePageOnDonateAndStartsShareAndRate() {
        WallpaperBoardActivity activity = start();
        // The item action alone leaves the collection page in place; the swap to settings comes
        // only once the drawer has closed and the looper idles.
        activity.mDrawerLayout.openDrawer(GravityCompat.START, false);
        activity.mNavigationView.getMenu().performIdentifierAction(R.id.navigation_view_settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.fragmentManager.findFragmentById(R.id.container) instanceof CollectionFragment);
        activity.mDrawerLayout.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) activity.fragmentManager.findFragmentById(R.id.container);

        // Choosing the page already showing keeps the same fragment instance rather than replacing
        // it.
        tap(activity, R.id.navigation_view_settings);
        assertEquals(settings, activity.fragmentManager.findFragmentById(R.id.container));

        // Donate shows a dialog but changes neither the checked item nor the page.
        tap(activity, R.id.navigation_view_donate);
        assertTrue(activity.mNavigationView.getMenu().findItem(R.id.navigation_view_settings).isChecked());
        assertFalse(activity.mNavigationView.getMenu().findItem(R.id.navigation_view_donate).isChecked());
        assertEquals(settings, activity.fragmentManager.findFragmentById(R.id.container));
        Dialog donate = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.donate_unavailable), ((TextView) donate.findViewById(android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button; clicking it dismisses the dialog.
        donate.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(donate.isShowing());

        // Share starts a chooser that wraps the send intent, whose text ends with the app's store
        // link.
        tap(activity, R.id.navigation_view_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.talmeria.magicwallpaper3"));
        tap(activity, R.id.navigation_view_rate);
        // Rate starts a view intent on the app's web store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.talmeria.magicwallpaper3",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Neither share nor rate moved the checked item off settings.
        assertTrue(activity.mNavigationView.getMenu().findItem(R.id.navigation_view_settings).isChecked());
    }

    @Test
    public void backClosesTheDrawerFirstThenFallsBackToTheSelfPromotion() {
        WallpaperBoardActivity activity = start();
        // Gives self-promotion another app's store link, which the second back press below leads
        // to.
        RemoteConfigValues.set("self_promote_store_link", "market://details?id=other.app");
        activity.mDrawerLayout.openDrawer(GravityCompat.START, false);

        // With the drawer open, back only closes it: the activity keeps running and starts
        // nothing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.mDrawerLayout.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // With the drawer closed and no ad ready, one ad_no_ready is logged, SelfPromoteActivity
        // starts and the main screen finishes.
        assertEquals(1, events("ad_no_ready"));
        assertEquals(SelfPromoteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void billingAndAdHooks() throws Exception {
        WallpaperBoardActivity activity = start();
        View coinButton = activity.findViewById(R.id.coin_div);

        // The navigation header's click logs exactly one line under IntegrationHelper.
        activity.mNavigationView.getHeaderView(0).performClick();
        assertEquals(1, ShadowLog.getLogsForTag("IntegrationHelper").size());

        // A buy event posted straight to the activity logs no buy_result, while the coin dialog's
        // buy below logs one with result=3.
        activity.onGoBuyEvent(new LabeledIndex(2, "ten_coins"));
        assertEquals(0, events("buy_result"));
        // The collection page's coin dialog buys through the main screen.
        coinButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.coin_buy_btn).performClick();
        assertEquals(1, events("buy_result {result=3}"));

        // After a Token is posted, two closes of the rewarded video add up to a single reward ad
        // request.
        EventBus.getDefault().post(new Token());
        activity.onRewardedVideoClosed();
        activity.onRewardedVideoClosed();
        assertEquals(1, events("ad_request {position=reward}"));

        // Purchases are faked by writing the product set kept in billing_purchases; commit writes
        // it before the callback reads it.
        activity.getSharedPreferences("billing_purchases", Context.MODE_PRIVATE).edit()
                .putStringSet("products", new HashSet<>(Collections.singleton("premium"))).commit();
        activity.onProductPurchased("premium", null);
        shadowOf(Looper.getMainLooper()).idle();
        // A premium purchase toasts success, hides the premium and coin buttons and marks
        // ParallaxSpManager's user as premium.
        assertEquals(activity.getString(R.string.premium_succ), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.mPremiumBtn.getVisibility());
        assertEquals(View.GONE, coinButton.getVisibility());
        assertTrue(ParallaxSpManager.getInstance().isPuser());

        ShadowToast.reset();
        // Restoring history with premium still stored gives the same success toast.
        activity.onPurchaseHistoryRestored();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.premium_succ), ShadowToast.getTextOfLatestToast());

        int coins = CoinManager.getInstance().getCoins();
        activity.getSharedPreferences("billing_purchases", Context.MODE_PRIVATE).edit()
                .putStringSet("products", new HashSet<>(Collections.singleton("ten_coins"))).commit();
        // Buying ten_coins adds exactly 10 coins to the count read before.
        activity.onProductPurchased("ten_coins", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(coins + 10, CoinManager.getInstance().getCoins());
        // Consuming the coins finishes off the main thread, so this polls up to 500 times 10 ms,
        // about five seconds, idling each time, until ten_coins leaves the stored set.
        for (int i = 0; i < 500 && activity.getSharedPreferences("billing_purchases", Context.MODE_PRIVATE)
                .getStringSet("products", null).contains("ten_coins"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once consumed, the stored product set is left empty.
        assertTrue(activity.getSharedPreferences("billing_purchases", Context.MODE_PRIVATE).getStringSet("products", null).isEmpty());
        // Resets the process-wide flags set above, so later tests start as a free user with
        // nothing unlocked.
        ParallaxSpManager.getInstance().setPuser(false);
        CoinManager.getInstance().setUnlocked(false);
    }

    @Test
    public void remoteConfigChangeReloadsTheListASecondLaterAndAFailureIsReported() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 takes any free port; the handler counts each request and answers "[]", an empty
        // JSON list of 2 bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wallpapers.json", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        server.start();
        String changed = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Remote config points at this server while Wallpaper.resourceServer holds a different
        // address, so the test can see the screen adopt the remote value.
        RemoteConfigValues.set("res_server", changed);
        Wallpaper.resourceServer = "http://127.0.0.1:1/";
        try {
            WallpaperBoardActivity activity = start();
            // By the end of start the remote value has been copied into Wallpaper.resourceServer.
            assertEquals(changed, Wallpaper.resourceServer);
            // The first load, from whichever server it read, ends before the clock moves on.
            for (int i = 0; i < 500 && requests.get() == 0 && ShadowLog.getLogsForTag("WallpaperLoader").isEmpty(); i++) {
                Thread.sleep(20);
            }
            int before = requests.get();
            // One second of looper time runs the delayed reload, which must reach the server
            // exactly once more.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (int i = 0; i < 500 && requests.get() == before; i++) {
                Thread.sleep(20);
            }
            assertEquals(before + 1, requests.get());

            // A failed config fetch, given straight to a new listener, logs cfg_fetch_fail exactly
            // once.
            new RemoteConfigListener(activity).onComplete(Tasks.forException(new Exception("offline")));
            assertEquals(1, events("cfg_fetch_fail"));
        } finally {
            // stop(0) closes the server at once, even when an assertion failed.
            server.stop(0);
        }
    }
}
