/*
 * Tests the collection fragment hosted in a plain AppCompatActivity, while a local HTTP server
 * serves files from stubs/res-server and Wallpaper.resourceServer points at it. The tests cover
 * the first load from the server into the grid and database, a failing server, and the no-network
 * dialog. They also check the header's coins, key icon and buttons, a refresh after the database
 * changes, and a delayed coin update after sharing. The server's handler reads the failing flag on
 * every request, so a test sets it before hosting the fragment.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import lib.board.app.content.base.databases.Database;
import lib.board.app.content.base.models.Wallpaper;

import com.sun.net.httpserver.HttpServer;
import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.activities.WallpaperBoardBrowserActivity;
import com.talmeria.magicwallpaper3.wallpaper.board.video.CoinManager;
import com.talmeria.magicwallpaper3.wallpaper.board.video.NoNetworkDialog;
import com.talmeria.magicwallpaper3.wallpaper.board.video.PPreviewActivity;
import com.talmeria.magicwallpaper3.wallpaper.board.video.ShareDialog;
import com.talmeria.magicwallpaper3.wallpaper.board.video.ParallaxSettingActivity;
import com.talmeria.magicwallpaper3.wallpaper.board.video.ParallaxSpManager;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Flag;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest {
    /**
     * Created and started before each test and stopped after it.
     */
    private HttpServer server;
    /**
     * Written by the test thread before the fragment is hosted and read by the server's handler on
     * each request.
     */
    private boolean failing;

    /** Serves the stand-in resource server's folder, or fails every request. */
    @Before
    public void serveTheResourceServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under stubs/res-server, so /images/sunrise.jpg reads
            // stubs/res-server/images/sunrise.jpg. A missing file gets the same 500 with no body
            // (length -1) as failing mode.
            File file = new File("stubs/res-server", exchange.getRequestURI().getPath());
            if (failing || !file.isFile()) {
                exchange.sendResponseHeaders(500, -1);
            } else {
                // The content length is taken from the file size before its bytes are copied into
                // the body.
                exchange.sendResponseHeaders(200, file.length());
                Files.copy(file.toPath(), exchange.getResponseBody());
            }
            exchange.close();
        });
        server.start();
        // The trailing slash lets relative paths be appended directly, as the tests do with
        // resourceServer + "images/...".
        Wallpaper.resourceServer = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // An empty list is stored before each test, and the fresh-install test expects the grid to
        // come only from what the server serves.
        Database.get(RuntimeEnvironment.getApplication()).addWallpapers(new ArrayList<>());
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * commitNow adds the fragment synchronously so its views exist when this returns, and the idle
     * runs work it posted. The method is package-private so the favourites tests can reuse it.
     */
    static AppCompatActivity host(androidx.fragment.app.Fragment fragment) {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 seconds, idling the main looper each time so
     * results from background loads get delivered. On timeout it simply returns, and the caller's
     * asserts then fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The index is a child position in the current layout, not an adapter position.
     */
    static String nameAt(RecyclerView grid, int index) {
        return ((TextView) grid.getChildAt(index).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void freshInstallLoadsTheServedListIntoTheGridAndATapOpensThePreview() throws Exception {
        AppCompatActivity activity = host(new CollectionFragment());
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // The served list is expected to hold four wallpapers, so the wait ends once all four
        // cards are laid out.
        await(() -> grid.getChildCount() == 4);

        assertEquals(4, grid.getChildCount());
        assertEquals("Sunrise", nameAt(grid, 0));
        // The nebula row is found by its first image URL. The asserts expect it to carry a third
        // image URL, a product id and the paid flag read from the served data.
        Wallpaper nebula = Database.get(activity).getWallpaper(Wallpaper.resourceServer + "images/nebula_1.jpg");
        assertEquals(Wallpaper.resourceServer + "images/nebula_3.jpg", nebula.getUrl3());
        assertEquals("wallpaper_nebula", nebula.getProductId());
        assertTrue(nebula.isPaid());

        // Tapping the first card is expected to start PPreviewActivity with that card's image URL
        // in the url extra.
        grid.getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Wallpaper.resourceServer + "images/sunrise.jpg", preview.getStringExtra("url"));
    }

    @Test
    public void aFailingServerLeavesTheListEmpty() throws Exception {
        // Set before hosting so the very first request already fails.
        failing = true;
        AppCompatActivity activity = host(new CollectionFragment());
        // A log line under the WallpaperLoader tag marks the end of the failed load, and the extra
        // idle lets any posted update reach the grid.
        await(() -> !ShadowLog.getLogsForTag("WallpaperLoader").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowLog.getLogsForTag("WallpaperLoader").isEmpty());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertTrue(Database.get(activity).getWallpapers().isEmpty());
    }

    @Test
    public void withoutNetworkTheGridShowsTheNoNetworkDialog() {
        // A null active network reports no connection, and the dialog is expected right after
        // hosting, with no wait.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        host(new CollectionFragment());

        assertTrue(ShadowDialog.getLatestDialog() instanceof NoNetworkDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pageShowsTheCoinsAndOpensSettingsSearchAndACardsCategory() {
        // With the key-icon-clicked flag cleared, the key icon is expected to show the
        // key_icon_point drawable.
        ParallaxSpManager.getInstance().setKeyIconClicked(false);
        Wallpaper moon = new Wallpaper("Moon", "Space", "http://localhost:1/moon.jpg", null, null, null, false, false, false);
        Wallpaper nebula = new Wallpaper("Nebula", "Space", "http://localhost:1/nebula.jpg", null, null, null, false, false, false);
        Database.get(RuntimeEnvironment.getApplication()).addWallpapers(Arrays.asList(moon));
        CollectionFragment collection = new CollectionFragment();
        AppCompatActivity activity = host(collection);
        TextView coins = activity.findViewById(R.id.coin_count_str);
        assertEquals("x" + CoinManager.getInstance().getCoins(), coins.getText().toString());
        CoinManager.getInstance().addCoins(2);
        // Posting a Flag on the default EventBus is expected to make the page re-read the coin
        // count, which is shown as "x" plus the number.
        EventBus.getDefault().post(new Flag(false));
        assertEquals("x" + CoinManager.getInstance().getCoins(), coins.getText().toString());
        ImageView key = activity.findViewById(R.id.key_icon_img);
        assertEquals(R.drawable.key_icon_point, shadowOf(key.getDrawable()).getCreatedFromResId());

        // The settings button opens ParallaxSettingActivity, and the search button opens the
        // browser with fragmentId 1.
        activity.findViewById(R.id.parallax_setting_btn).performClick();
        assertEquals(ParallaxSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.search_btn).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperBoardBrowserActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("fragmentId", -1));

        // The main screen refreshes the page when the loader has stored a new list.
        Database.get(activity).addWallpapers(Arrays.asList(moon, nebula));
        // Called directly to refresh the page; the idle that follows lets the grid lay out the two
        // stored cards.
        collection.refreshWallpapers();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        assertEquals("Nebula", nameAt(grid, 1));

        // Tapping Nebula's category label opens the browser in category mode: fragmentId 0,
        // category "Space" and count 2, the number of stored Space wallpapers.
        grid.getChildAt(1).findViewById(R.id.category).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperBoardBrowserActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(0, category.getIntExtra("fragmentId", -1));
        assertEquals("Space", category.getStringExtra("category"));
        assertEquals(2, category.getIntExtra("count", 0));
    }

    @Test
    public void aCoinForSharingReachesTheCountOneAndAHalfSecondsLater() {
        AppCompatActivity activity = host(new CollectionFragment());
        TextView coins = activity.findViewById(R.id.coin_count_str);
        String before = coins.getText().toString();
        // Showing the dialog leaves the count text unchanged at once. After 1500 ms of looper time
        // the text shows the new, different total.
        new ShareDialog(activity, true).show();
        assertEquals(before, coins.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("x" + CoinManager.getInstance().getCoins(), coins.getText().toString());
        assertFalse(before.equals(coins.getText().toString()));
    }
}
