/*
 * Fills the ActivityConfig that WallpaperBoardActivity.onCreate asks for once. The activity then
 * reads it for billing, the licence check and the donation dialog.
 */
package com.talmeria.magicwallpaper3.activities;

import com.talmeria.magicwallpaper3.wallpaper.board.activities.WallpaperBoardActivity;
import com.talmeria.magicwallpaper3.wallpaper.board.activities.config.ActivityConfig;

/**
 * The main screen; this subclass only builds the navigation config.
 */
public class MainActivity extends WallpaperBoardActivity {

    @Override
    public ActivityConfig createNavigationConfig() {
        ActivityConfig config = new ActivityConfig();
        // Each value comes from a static call; the key and salt are what the licence checker is
        // built with.
        config.setLicenseKey(b.h.a.b.a_2.d());
        config.setLicenseCheckerEnabled(b.h.a.b.a_2.b());
        config.setRandomSalt(b.h.a.b.a_2.c());
        config.setDonationProductIds(b.h.a.b.a_2.a());

        return config;
    }
}
