package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide lock-screen setting, kept in the "lock_screen" preferences. init must run before
 * getInstance.
 */
public class LockScreenManager {
    private static LockScreenManager instance;
    private final Context context;
    private final SharedPreferences prefs;
    private boolean puser;

    private LockScreenManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new LockScreenManager(context.getApplicationContext());
        }
    }

    public static LockScreenManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("init LockScreenManager first");
        }
        return instance;
    }

    public boolean isLockEnabled() {
        return prefs.getBoolean("lock_enabled", false);
    }

    public void setLockEnabled(boolean enabled) {
        prefs.edit().putBoolean("lock_enabled", enabled).apply();
    }

    /** Records the time a lock screen was last shown. */
    public void onScreenShown() {
        prefs.edit().putLong("shown_time", System.currentTimeMillis()).apply();
    }

    /**
     * Turns the screen off by locking the device. The system allows this only to an active device
     * admin, which the app is not made to be, and otherwise refuses, leaving the screen on.
     */
    public void turnOffScreen() {
        try {
            ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).lockNow();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /** Premium users see no ad on the lock screens. */
    public void setPuser(boolean puser) {
        this.puser = puser;
    }
}
