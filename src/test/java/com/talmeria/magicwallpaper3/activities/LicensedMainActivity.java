package com.talmeria.magicwallpaper3.activities;

import com.talmeria.magicwallpaper3.wallpaper.board.activities.config.ActivityConfig;

/**
 * Test code alone gets behind the licence check: the main screen with the check switched off.
 */
public class LicensedMainActivity extends MainActivity {

    @Override
    public ActivityConfig createNavigationConfig() {
        ActivityConfig config = super.createNavigationConfig();
        config.setLicenseCheckerEnabled(false);
        return config;
    }
}
