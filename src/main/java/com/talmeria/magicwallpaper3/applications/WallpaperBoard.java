package com.talmeria.magicwallpaper3.applications;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import b.h.a.c.a.a.c_2;
import b.h.a.c.a.a.d_2;
import b.h.a.c.a.d.j;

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

public class WallpaperBoard extends c_2 {

    /**
     * Stays null until onCreate stores the application.
     */
    private static Context appContext;

    @Override
    public d_2 a() {
        return new d_2();
    }

    /**
     * Returns null if called before the application's onCreate has run.
     */
    public static Context getAppContext(){
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // The singletons are set up here, before any screen or the wallpaper service asks for them.
        FirebaseApp.initializeApp(this);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        j.r = remoteConfig.getString("res_server");
        LockScreenManager.init(this);
        BatteryMonitor.initSingleton(this);
        // Screen broadcasts reach only receivers registered in code, so the process registers one.
        registerReceiver(new ScreenReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
        CoinManager.init(this);
        ParallaxSpManager.init(this);
        InstanceManager.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
