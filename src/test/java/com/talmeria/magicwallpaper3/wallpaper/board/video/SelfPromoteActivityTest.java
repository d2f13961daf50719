/*
 * Builds SelfPromoteActivity from remote config values and checks what it shows and what it
 * launches. setUp writes a small real PNG into the cache directory and points both image keys at
 * it, so images load from a local file. The tests check the text fields, the video address given
 * to the VideoView and the loaded drawables. They also check which link the action button and the
 * image open, including the web fallback and the no-network case.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import static com.talmeria.magicwallpaper3.RemoteConfigValues.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.talmeria.magicwallpaper3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SelfPromoteActivityTest {
    private static final String STORE = "market://details?id=promoted.app";
    private static final String WEB = "https://example.com/promoted";
    /**
     * Only the address handed to the VideoView is compared.
     */
    private static final String VIDEO = "http://127.0.0.1:9/promo.mp4";

    @Before
    public void setUp() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "promo.png");
        // An 8 by 6 image, all black as created, is enough to decode into a drawable.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        String uri = "file://" + png.getAbsolutePath();
        set("self_promote_img", uri);
        set("self_promote_icon", uri);
        set("self_promote_title", "Promoted");
        set("self_promote_desc", "An app");
        set("self_promote_video", VIDEO);
        set("self_promote_store_link", STORE);
        set("self_promote_http_link", WEB);
    }

    /**
     * Clicks the view and returns the activity start it caused, taken off the queue, or null if
     * there was none.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fillsFromRemoteConfigLoadsImagesPlaysVideoAndOpensTheStore() throws Exception {
        Activity activity = Robolectric.setupActivity(SelfPromoteActivity.class);
        assertEquals("Promoted", ((TextView) activity.findViewById(R.id.self_ad_title)).getText().toString());
        assertEquals("An app", ((TextView) activity.findViewById(R.id.self_ad_desc)).getText().toString());
        VideoView video = activity.findViewById(R.id.self_ad_video_view);
        assertEquals(VIDEO, shadowOf(video).getVideoURIString());

        ImageView image = activity.findViewById(R.id.self_ad_img);
        ImageView icon = activity.findViewById(R.id.self_ad_icon);
        // Image loading finishes asynchronously, so this polls up to 100 times, 50 ms apart (about
        // 5 seconds), idling the main looper each round so posted results reach the views.
        for (int i = 0; i < 100 && (image.getDrawable() == null || icon.getDrawable() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
        assertNotNull(icon.getDrawable());

        Intent store = click(activity, R.id.self_ad_action_btn);
        assertEquals(STORE, store.getDataString());
        // The store intent is pinned to the com.android.vending package.
        assertEquals("com.android.vending", store.getPackage());
        // The promo image is a second way to the same store link.
        assertEquals(STORE, click(activity, R.id.self_ad_img).getDataString());
    }

    @Test
    public void emptyStoreLinkOpensTheWebLinkAndNoNetworkPlaysNoVideo() throws Exception {
        set("self_promote_store_link", "");
        // With no active network, the activity gives the VideoView no address and hides the
        // loading view.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity activity = Robolectric.setupActivity(SelfPromoteActivity.class);
        assertNull(shadowOf((VideoView) activity.findViewById(R.id.self_ad_video_view)).getVideoURIString());
        assertEquals(View.GONE, activity.findViewById(R.id.self_ad_loading).getVisibility());
        assertEquals(WEB, click(activity, R.id.self_ad_action_btn).getDataString());
    }
}
