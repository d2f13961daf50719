/*
 * Exercises PPreviewActivity against a local HTTP server that serves one generated PNG for every
 * layer URL. It covers the layer downloads with their progress, failure and offline states, the GL
 * preview, and the apply, coin-unlock and billing paths. Each test builds a Wallpaper with wp,
 * stores it in the Database and starts the activity with its URL as the extra. Downloads run on
 * worker threads, so waitFor pumps the main looper and sleeps in real time until a condition
 * holds. setUp leaves the user non-premium, past the first-visit tip and holding exactly one coin.
 * Billing, analytics and toasts are observed through shared preferences, the EventTracker log tag
 * and Robolectric shadows.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Frame;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Marker;
import com.talmeria.magicwallpaper3.wallpaper.board.video.render.WallpaperSurfaceView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import lib.board.app.content.base.databases.Database;
import lib.board.app.content.base.models.Wallpaper;
import lib.board.app.content.base.helpers.FileHelper;

@RunWith(RobolectricTestRunner.class)
public class PPreviewActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds back the second half of every /slow response until a test counts it down. tearDown
     * also counts it down so any blocked handler can finish before the server stops.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private HttpServer server;
    private String base;
    private byte[] png;
    private PPreviewActivity activity;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", bytes);
        png = bytes.toByteArray();
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Paths starting with /missing answer 404, where the length -1 means the response has
            // no body.
            if (path.startsWith("/missing")) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, png.length);
                OutputStream out = exchange.getResponseBody();
                // For /slow, only half the bytes are sent and flushed before waiting on the gate,
                // so the client sees a download stalled at a known fraction. Every other path
                // writes 0 bytes first and then the whole image.
                int half = path.startsWith("/slow") ? png.length / 2 : 0;
                out.write(png, 0, half);
                out.flush();
                try {
                    if (half > 0) gate.await();
                } catch (InterruptedException ignored) {
                }
                out.write(png, half, png.length - half);
            }
            exchange.close();
        });
        // A cached pool serves each request on its own thread, so a stalled /slow request does not
        // hold up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        // Skips the first-visit tip and clears premium, so the buttons show the locked state by
        // default.
        ParallaxSpManager.getInstance().setFirstTimePreview(false);
        ParallaxSpManager.getInstance().setPuser(false);
        CoinManager coins = CoinManager.getInstance();
        // Spends all but one coin, leaving exactly one. A single unlock then brings the balance to
        // 0, and spending one more leaves none.
        coins.spendCoins(coins.getCoins() - 1);
    }

    @After
    public void tearDown() {
        gate.countDown();
        server.stop(0);
    }

    /** A wallpaper of the given layer files on the server; pid: bought by that id, else unlocked by a coin. */
    private Wallpaper wp(String pid, boolean purchase, String... layers) {
        // copyOf pads the array to three entries with null, so layers that are not given stay null
        // and the given names get the server base prefixed.
        String[] urls = Arrays.copyOf(layers, 3);
        for (int i = 0; i < 3; i++) urls[i] = urls[i] == null ? null : base + urls[i];
        // getUrl then returns the first layer's URL, which the Database and the activity use as
        // the key.
        return new Wallpaper("wp", "cat", urls[0], urls[1], urls[2], pid, purchase, false, false);
    }

    private void start(Wallpaper wp) {
        // Stores the wallpaper first because the activity finds it by URL in the Database;
        // startOnly skips this step for wallpapers already stored.
        Database.get(app).addWallpapers(Collections.singletonList(wp));
        startOnly(wp);
    }

    private void startOnly(Wallpaper wp) {
        // setup runs create, start and resume, so the offline handling or the download start
        // happens before this returns.
        activity = Robolectric.buildActivity(PPreviewActivity.class,
                new Intent(app, PPreviewActivity.class).putExtra("url", wp.getUrl())).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives the background work up to 20 seconds of real time. Each pass advances the main
        // looper by 50 ms so posted callbacks run, then sleeps 10 ms so worker threads can
        // progress.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
            Thread.sleep(10);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void waitForPreview() throws InterruptedException {
        // The preview counts as shown once a WallpaperSurfaceView has been added to this
        // container.
        ViewGroup container = activity.findViewById(R.id.preview_gl_view_container);
        waitFor(() -> container.getChildCount() > 0);
        assertTrue(container.getChildAt(0) instanceof WallpaperSurfaceView);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private static boolean logged(String event) {
        // Matches whole messages, so the event name and its parameter map must print exactly as
        // given.
        return ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(l -> l.msg.equals(event));
    }

    private void offline() {
        // With no active network, the activity treats the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void chooserAvailable() {
        // A resolvable activity for this action makes apply start ACTION_CHANGE_LIVE_WALLPAPER
        // aimed at the service. Without it, the tests see ACTION_LIVE_WALLPAPER_CHOOSER started
        // instead.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "picker";
        info.activityInfo.name = "Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER), info);
    }

    @Test
    public void downloadsTheLayersThenShowsThePreviewUntilTheRendererIsReady() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // A gyroscope lets the preview register a tilt listener, which the counts below track.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        Wallpaper wp = wp(null, false, "a.png", "b.png", "c.png");
        start(wp);
        waitForPreview();
        // The preview's tilt sensor runs only while its surface lasts.
        WallpaperSurfaceView glView = (WallpaperSurfaceView) ((ViewGroup) view(R.id.preview_gl_view_container)).getChildAt(0);
        assertEquals(1, sensors.getListeners().size());
        glView.surfaceDestroyed(glView.getHolder());
        assertTrue(sensors.getListeners().isEmpty());
        glView.surfaceCreated(glView.getHolder());
        assertEquals(1, sensors.getListeners().size());
        // The third layer's preview path is the image loader's disk-cache file for that URL, so
        // the preview reads the downloaded files where they were cached.
        assertEquals(ImageLoader.getInstance().getDiskCache().get(wp.getUrl3()).getAbsolutePath(), activity.previewPath3);
        // The first layer's file holds exactly the bytes the server sent.
        assertArrayEquals(png, Files.readAllBytes(new File(activity.previewPath1).toPath()));
        assertTrue(logged("down_wp {result=succ}"));
        ProgressBar bar = (ProgressBar) view(R.id.preview_progress);
        // Until the renderer is ready, the bar stays visible and indeterminate with the loading
        // text.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.isIndeterminate());
        assertEquals(app.getString(R.string.wallpaper_loading), ((TextView) view(R.id.preview_progress_str)).getText());

        // Posting a Marker event is what hides the progress bar and its text once the main looper
        // runs.
        EventBus.getDefault().post(new Marker());
        idle(300);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, view(R.id.preview_progress_str).getVisibility());
    }

    @Test
    public void progressShowsPercentSizeAndFileIndex() throws Exception {
        start(wp(null, false, "a.png", "slow.png"));
        ProgressBar bar = (ProgressBar) view(R.id.preview_progress);
        // The expected value floors like integer division does: for example, 101 bytes gives 50 *
        // 100 / 101 = 49.
        int percent = png.length / 2 * 100 / png.length;
        // The first file has finished and the second is stalled at half, so the bar holds this
        // percent until the gate opens.
        waitFor(() -> bar.getProgress() == percent);
        assertFalse(bar.isIndeterminate());
        // The text gives the percent, the full file size formatted by FileHelper, and the 1-based
        // index of the file being fetched, which is 2 here.
        assertEquals(percent + "%\nSize: " + FileHelper.getFormattedSize(png.length) + "\nDownloading file 2",
                ((TextView) view(R.id.preview_progress_str)).getText().toString());
        // Releasing the gate lets the second file finish so the preview can appear.
        gate.countDown();
        waitForPreview();
    }

    @Test
    public void failedDownloadOffersFeedbackAndItsButtonClosesThePreview() throws Exception {
        // The only layer answers 404, so the download fails and the failure dialog replaces the
        // progress bar.
        start(wp(null, false, "missing.png"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadFailedDialog);
        assertEquals(View.GONE, view(R.id.preview_progress).getVisibility());
        // The bug button swaps in the feedback dialog and leaves it showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download_fail_bug_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A new activity with a different missing file, so the same dialog's other button can be
        // tried; that button closes the preview.
        start(wp(null, false, "missing2.png"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadFailedDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download_fail_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkShowsTheNoNetworkViewAndAMessage() {
        offline();
        start(wp(null, false, "a.png"));
        // Offline handling happens during setup, so the toast, the no-network view and the no_net
        // event are all present without waiting.
        assertEquals(app.getString(R.string.network_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.preview_no_network).getVisibility());
        assertEquals(View.GONE, view(R.id.preview_progress).getVisibility());
        assertTrue(logged("down_wp {result=no_net}"));
    }

    @Test
    public void firstVisitShowsTheTipOnce() {
        offline();
        // The flag is set before the first start; the tip appears after a delay, hence the 800 ms
        // of looper time.
        ParallaxSpManager.getInstance().setFirstTimePreview(true);
        Wallpaper wp = wp(null, false, "a.png");
        start(wp);
        idle(800);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ParallaxTipDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_parallax_tip_btn).performClick();
        // The same wallpaper is opened again and the tip must not return, so only one dialog was
        // ever shown.
        startOnly(wp);
        idle(800);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aCoinUnlocksTheWallpaperAndAppliesIt() throws Exception {
        // No pid but purchase true makes the wallpaper coin-locked: the free button shows and the
        // apply button is hidden.
        Wallpaper wp = wp(null, true, "a.png");
        start(wp);
        assertEquals(View.VISIBLE, view(R.id.preview_apply_free_btn).getVisibility());
        assertEquals(View.GONE, view(R.id.preview_apply_btn).getVisibility());
        waitForPreview();
        view(R.id.preview_apply_free_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof UnlockConfirmDialog);
        // Confirming spends the single coin, marks the wallpaper unlocked in the Database, swaps
        // the buttons and goes on to apply.
        confirm.findViewById(R.id.unlock_ok_btn).performClick();

        assertEquals(0, CoinManager.getInstance().getCoins());
        assertTrue(Database.get(app).getWallpaper(wp.getUrl()).isUnlocked());
        assertEquals(View.VISIBLE, view(R.id.preview_apply_btn).getVisibility());
        assertEquals(View.GONE, view(R.id.preview_apply_free_btn).getVisibility());
        waitFor(activity::isFinishing);
        // With nothing resolving ACTION_CHANGE_LIVE_WALLPAPER, the general live wallpaper chooser
        // is started instead.
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withNoCoinsGetCoinDialogOpensAndItsBuyButtonStartsThePurchase() throws Exception {
        // Spends the last coin, so the free button opens GetCoinDialog instead of the unlock
        // confirmation.
        CoinManager.getInstance().spendCoins(1);
        start(wp(null, true, "a.png"));
        waitForPreview();
        view(R.id.preview_apply_free_btn).performClick();
        Dialog coins = ShadowDialog.getLatestDialog();
        assertTrue(coins instanceof GetCoinDialog);
        coins.findViewById(R.id.coin_buy_btn).performClick();
        idle(0);
        // The buy attempt logs buy_result with 3, adds no coins and leaves the activity open.
        assertTrue(logged("buy_result {result=3}"));
        assertEquals(0, CoinManager.getInstance().getCoins());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUnpaidProductIsNotAppliedButAskedOfBilling() throws Exception {
        // A pid marks a product sold through billing; once billing reports ready, the apply button
        // offers to buy.
        start(wp("wp_pro", true, "a.png"));
        waitForPreview();
        activity.onBillingInitialized();
        idle(0);
        TextView apply = (TextView) view(R.id.preview_apply_btn);
        assertEquals(app.getString(R.string.buy_btn_desc), apply.getText());
        apply.performClick();
        // The click logs the buy by wallpaper name and fails with the no-billing toast, leaving
        // the button and the activity as they were.
        assertTrue(logged("buy_cli {name=wp}"));
        assertTrue(logged("buy_result {result=3}"));
        assertEquals(app.getString(R.string.no_billing), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.buy_btn_desc), apply.getText());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void buttonsFollowPaidUnlockedAndPremiumState() {
        offline();
        Wallpaper free = wp(null, false, "free.png");
        Wallpaper coin = wp(null, true, "coin.png");
        Wallpaper unlocked = wp(null, true, "unlocked.png");
        Wallpaper paid = wp("wp_pro", true, "paid.png");
        Database.get(app).addWallpapers(Arrays.asList(free, coin, unlocked, paid));
        // Four kinds of wallpaper. Only the coin one, neither unlocked nor sold by pid, shows the
        // free button.
        Database.get(app).setUnlocked(unlocked.getUrl(), true);
        for (Wallpaper wp : Arrays.asList(free, coin, unlocked, paid)) {
            startOnly(wp);
            boolean locked = wp == coin;
            assertEquals(wp.getUrl(), locked ? View.VISIBLE : View.GONE, view(R.id.preview_apply_free_btn).getVisibility());
            assertEquals(wp.getUrl(), locked ? View.GONE : View.VISIBLE, view(R.id.preview_apply_btn).getVisibility());
        }
        // Only the last-started activity, for the paid wallpaper, is checked: before any purchases
        // are restored, its button reads as buy.
        activity.onBillingInitialized();
        idle(0);
        assertEquals(app.getString(R.string.buy_btn_desc), ((TextView) view(R.id.preview_apply_btn)).getText());
        // Billing state is read from this preferences file. Recording the premium product and then
        // restoring history switches the label to apply.
        app.getSharedPreferences("billing_purchases", 0).edit()
                .putStringSet("products", Collections.singleton("premium")).commit();
        activity.onPurchaseHistoryRestored();
        idle(0);
        assertEquals(app.getString(R.string.wallpaper_apply), ((TextView) view(R.id.preview_apply_btn)).getText());

        // A premium user sees even the coin wallpaper as unlocked.
        ParallaxSpManager.getInstance().setPuser(true);
        startOnly(coin);
        assertEquals(View.GONE, view(R.id.preview_apply_free_btn).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.preview_apply_btn).getVisibility());
    }

    @Test
    public void applyCopiesTheLayersStoresTheirPathsAndOpensTheChooser() throws Exception {
        // Makes the activity open the live wallpaper changer aimed at MyWallpaperService.
        chooserAvailable();
        start(wp(null, false, "a.png", "b.png"));
        waitForPreview();
        view(R.id.preview_apply_btn).performClick();
        waitFor(activity::isFinishing);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, MyWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        ParallaxSpManager sp = ParallaxSpManager.getInstance();
        // Layers are copied into the app's files directory under names such as curr_wp2, and a
        // missing third layer is stored as an empty path.
        assertEquals(new File(app.getFilesDir(), "curr_wp2").getPath(), sp.getWallPath2());
        assertEquals("", sp.getWallPath3());
        assertArrayEquals(png, Files.readAllBytes(new File(sp.getWallPath1()).toPath()));
        // This success flag is what later shows the lock switch on the settings screen.
        assertTrue(sp.isSetWallSucc());
    }

    @Test
    public void whenAlreadySetTheServiceIsToldAndTheApplyingDialogCloses() throws Exception {
        // Granting the permission lets the shadow WallpaperManager record this service as the
        // current live wallpaper.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, MyWallpaperService.class));
        FrameCounter frames = new FrameCounter();
        EventBus.getDefault().register(frames);
        start(wp(null, false, "a.png"));
        waitForPreview();
        view(R.id.preview_apply_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ApplyingDialog);
        EventBus.getDefault().unregister(frames);
        // When the service is already the live wallpaper, the activity posts a single Frame event
        // so the running service reloads, and it starts no chooser.
        assertEquals(1, frames.count);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The applying dialog closes on its own within a second, and then the activity finishes.
        idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedCopyFallsBackToTheCachedFiles() throws Exception {
        File target = new File(app.getFilesDir(), "curr_wp1");
        // A directory at the copy target makes copying the first layer fail.
        assertTrue(target.mkdirs());
        Wallpaper wp = wp(null, false, "a.png");
        start(wp);
        waitForPreview();
        view(R.id.preview_apply_btn).performClick();
        waitFor(activity::isFinishing);
        // After the failed copy, the stored path is the disk-cache file itself, and a copy_v_err
        // bug event is logged.
        assertEquals(ImageLoader.getInstance().getDiskCache().get(wp.getUrl()).getAbsolutePath(),
                ParallaxSpManager.getInstance().getWallPath1());
        assertTrue(logged("bug {name=copy_v_err}"));
    }

    @Test
    public void paidPremiumLiftsTheLocksAndPaidTenCoinsAreAddedAndConsumed() throws Exception {
        offline();
        // A coin-locked wallpaper while offline; purchases are fed in by calling the billing
        // callbacks directly.
        start(wp(null, true, "coin.png"));
        // The store reports what test code alone put in the stand-in's purchases.
        SharedPreferences store = app.getSharedPreferences("billing_purchases", 0);
        store.edit().putStringSet("products", new HashSet<>(Arrays.asList("ten_coins", "premium"))).commit();
        activity.onProductPurchased("ten_coins", new PurchaseInfo());
        // Ten coins are added to the one left by setUp, giving 11.
        assertEquals(11, CoinManager.getInstance().getCoins());
        // The coin product is consumed in the background, leaving only premium in the store.
        waitFor(() -> store.getStringSet("products", null).size() == 1);

        idle(0);
        // Clears earlier toasts so the check below sees only the premium one.
        ShadowToast.reset();
        activity.onProductPurchased("premium", new PurchaseInfo());
        idle(0);
        assertEquals(app.getString(R.string.premium_succ), ShadowToast.getTextOfLatestToast());
        assertTrue(ParallaxSpManager.getInstance().isPuser());
        // Premium unlocks the coin wallpaper and hides the top ad area.
        assertEquals(View.GONE, view(R.id.preview_apply_free_btn).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.preview_apply_btn).getVisibility());
        assertEquals(View.GONE, view(R.id.preview_top_ad_div).getVisibility());
    }

    /**
     * Counts Frame events while it is registered on the default EventBus; the test reads count
     * only after unregistering it.
     */
    public static class FrameCounter {
        int count;

        @Subscribe
        public void onFrame(Frame frame) {
            count++;
        }
    }
}
