/*
 * Application subclass that prepares process-wide state once, as the process starts. It stores
 * itself in a static field so code without a Context can get one through getAppContext. It starts
 * Firebase and seeds Wallpaper.resourceServer from remote config. It then initialises the
 * lock-screen, battery, coin, parallax and image-loader singletons and registers a screen-off
 * receiver. The base class gets a default WallpaperBoardConfiguration.
 */
package com.talmeria.magicwallpaper3.applications;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import lib.board.app.content.base.applications.WallpaperBoardApplication;
import lib.board.app.content.base.applications.WallpaperBoardConfiguration;
import lib.board.app.content.base.models.Wallpaper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.lockscreen.BatteryMonitor;
import com.talmeria.magicwallpaper3.wallpaper.board.lockscreen.LockScreenManager;
import com.talmeria.magicwallpaper3.wallpaper.board.lockscreen.ScreenReceiver;
import com.talmeria.magicwallpaper3.wallpaper.board.video.CoinManager;
import com.talmeria.magicwallpaper3.wallpaper.board.video.InstanceManager;
import com.talmeria.magicwallpaper3.wallpaper.board.video.ParallaxSpManager;

public class WallpaperBoard extends WallpaperBoardApplication {

    /**
     * Null until onCreate runs; it holds the Application itself, so it outlives every activity.
     */
    private static Context appContext;

    @Override
    public WallpaperBoardConfiguration getConfiguration() {
        return new WallpaperBoardConfiguration();
    }

    public static Context getAppContext(){
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate so that getAppContext already works for everything
        // set up below.
        appContext = this;
        // The singletons are set up here, before any screen or the wallpaper service asks for them.
        FirebaseApp.initializeApp(this);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // setDefaultsAsync is not awaited, so this read may see a value activated by an earlier
        // fetch rather than the XML default. RemoteConfigListener later replaces the value when a
        // fetched one differs.
        Wallpaper.resourceServer = remoteConfig.getString("res_server");
        LockScreenManager.init(this);
        BatteryMonitor.initSingleton(this);
        // Screen broadcasts reach only receivers registered in code, so the process registers one.
        registerReceiver(new ScreenReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
        CoinManager.init(this);
        ParallaxSpManager.init(this);
        InstanceManager.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
