/*
 * Robolectric creates the application before each test, so with no activity built these checks see
 * only what the application set up: the remote res_server value, the same address copied into
 * Wallpaper.resourceServer, and the image loader and InstanceManager initialised. CoinManager and
 * ParallaxSpManager are only fetched, so the test fails if either getInstance throws.
 */
package com.talmeria.magicwallpaper3.applications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import lib.board.app.content.base.models.Wallpaper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmeria.magicwallpaper3.wallpaper.board.video.CoinManager;
import com.talmeria.magicwallpaper3.wallpaper.board.video.InstanceManager;
import com.talmeria.magicwallpaper3.wallpaper.board.video.ParallaxSpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperBoardTest {

    @Test
    public void setsUpTheSingletonsBeforeAnyScreen() {
        assertEquals("http://localhost:8700/", FirebaseRemoteConfig.getInstance().getString("res_server"));
        assertEquals("http://localhost:8700/", Wallpaper.resourceServer);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(InstanceManager.getInstance().isInited());
        CoinManager.getInstance();
        ParallaxSpManager.getInstance();
    }
}
