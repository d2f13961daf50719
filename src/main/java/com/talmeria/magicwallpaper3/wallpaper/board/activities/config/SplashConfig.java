/*
 * Holds the activity class, fixed at construction, and the name, which may be set later and stays
 * null until set.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.activities.config;

/**
 * What the splash shows, and the activity it starts after.
 */
public class SplashConfig {
    private final Class<?> mainActivity;
    private String appName;

    public SplashConfig(Class<?> mainActivity) {
        this.mainActivity = mainActivity;
    }

    public Class<?> getMainActivity() {
        return mainActivity;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
