/*
 * Builds the SplashConfig the base splash activity asks for, passing MainActivity's class and the
 * localized app name from string resources.
 */
package com.talmeria.magicwallpaper3.activities;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.activities.WallpaperBoardSplashActivity;
import com.talmeria.magicwallpaper3.wallpaper.board.activities.config.SplashConfig;

public class SplashActivity extends WallpaperBoardSplashActivity {

    @Override
    public SplashConfig createSplashConfig() {
        SplashConfig splashConfig = new SplashConfig(MainActivity.class);
        splashConfig.setAppName(getString(R.string.app_name));
        return splashConfig;
    }

}
