package com.talmeria.magicwallpaper3.applications;

import android.content.Context;

import b.h.a.c.a.a.c_2;
import b.h.a.c.a.a.d_2;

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
    }
}
