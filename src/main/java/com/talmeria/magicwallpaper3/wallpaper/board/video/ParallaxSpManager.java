/*
 * Keeps the app's wallpaper and rating settings in the private shared preferences file "wall_conf"
 * behind one process-wide instance. init must run before getInstance, which otherwise logs an
 * error and throws. A few values are read into fields once in the constructor, and each matching
 * setter updates the field and writes the preference, so those reads come from memory; the other
 * getters read the preference on every call. The three wallpaper paths are what ParallaxRenderer
 * loads, and an empty path there means no layer.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talmeria.magicwallpaper3.wallpaper.board.lockscreen.LockScreenManager;

public class ParallaxSpManager {
    public static final String TAG = "p";
    /**
     * Set once by init; later init calls keep the first instance.
     */
    public static ParallaxSpManager instance;
    private int efStrength;
    private int mainBanEcTimes;
    private int preBanEcTimes;
    private SharedPreferences prefs;
    private boolean puser;
    private int setBanEcTimes;
    private boolean setWallSucc;
    private boolean keyIconClicked;
    /**
     * Held only in memory, so it starts at 0 in every process and is never written to preferences.
     */
    private int sessionCount = 0;

    /**
     * Values cached here are refreshed only by this class's setters, so a change to the same keys
     * made through another editor is not seen until a new process builds the instance.
     */
    private ParallaxSpManager(Context context) {
        this.prefs = context.getSharedPreferences("wall_conf", Context.MODE_PRIVATE);
        this.puser = this.prefs.getBoolean("puser", false);
        this.prefs.getInt("free_apply_times", 0);
        this.mainBanEcTimes = this.prefs.getInt("main_ban_ec_times", 0);
        this.setBanEcTimes = this.prefs.getInt("set_ban_ec_times", 0);
        this.preBanEcTimes = this.prefs.getInt("pre_ban_ec_times", 0);
        this.prefs.getBoolean("rate_reword", false);
        // The strength defaults to 85, which ParallaxRenderer turns into a parallax scale of
        // 0.0085.
        this.efStrength = this.prefs.getInt("ef_strength_4d", 85);
        this.keyIconClicked = this.prefs.getBoolean("key_icon_cli", false);
        this.setWallSucc = this.prefs.getBoolean("set_wall_succ", false);
    }

    public static ParallaxSpManager getInstance() {
        if (instance != null) {
            return instance;
        }
        Log.e(TAG, "init first!");
        throw new RuntimeException("ParallaxSPManager should init first!");
    }

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold an
     * activity alive.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new ParallaxSpManager(context.getApplicationContext());
        }
    }

    public void setLastSuperRatePopTime(long lastSuperRatePopTime) {
        this.prefs.edit().putLong("last_super_rate_pop_time", lastSuperRatePopTime).apply();
    }

    /**
     * apply() writes asynchronously, but the cached field changes at once, so getters see the new
     * value immediately.
     */
    public void setMainBanEcTimes(int mainBanEcTimes) {
        this.mainBanEcTimes = mainBanEcTimes;
        this.prefs.edit().putInt("main_ban_ec_times", mainBanEcTimes).apply();
    }

    public void setOpenTimes(int openTimes) {
        this.prefs.edit().putInt("open_times", openTimes).apply();
    }

    public void setNeverAskRate(boolean neverAskRate) {
        this.prefs.edit().putBoolean("never_ask_rate", neverAskRate).apply();
    }

    public void setNewRatePopTime(int newRatePopTime) {
        this.prefs.edit().putInt("new_rate_pop_time", newRatePopTime).apply();
    }

    public void setPreBanEcTimes(int preBanEcTimes) {
        this.preBanEcTimes = preBanEcTimes;
        this.prefs.edit().putInt("pre_ban_ec_times", preBanEcTimes).apply();
    }

    public void setRatePopTime(int ratePopTime) {
        this.prefs.edit().putInt("rate_pop_time", ratePopTime).apply();
    }

    public void setSetBanEcTimes(int setBanEcTimes) {
        this.setBanEcTimes = setBanEcTimes;
        this.prefs.edit().putInt("set_ban_ec_times", setBanEcTimes).apply();
    }

    public void setSuperRateClicked() {
        this.prefs.edit().putBoolean("super_rate_clicked", true).apply();
    }

    public void setSuperRatePopTime(int superRatePopTime) {
        this.prefs.edit().putInt("super_rate_pop_time", superRatePopTime).apply();
    }

    public void setSetWallSucc(boolean wallSucc) {
        this.setWallSucc = wallSucc;
        this.prefs.edit().putBoolean("set_wall_succ", this.setWallSucc).apply();
    }

    /**
     * Each path is written by its own apply(); a null path removes the key, after which its getter
     * returns the empty string just like an unset one. The renderer reads these paths only when it
     * next loads bitmaps.
     */
    public void setWallPaths(String path1, String path2, String path3) {
        this.prefs.edit().putString("wall_path1", path1).apply();
        this.prefs.edit().putString("wall_path2", path2).apply();
        this.prefs.edit().putString("wall_path3", path3).apply();
    }

    public void incrementSessionCount() {
        this.sessionCount++;
    }

    public void resetSessionCount() {
        this.sessionCount = 0;
    }

    public int getEfStrength() {
        return this.efStrength;
    }

    public long getLastSuperRatePopTime() {
        return this.prefs.getLong("last_super_rate_pop_time", 0);
    }

    public int getMainBanEcTimes() {
        return this.mainBanEcTimes;
    }

    public int getOpenTimes() {
        return this.prefs.getInt("open_times", 0);
    }

    public int getNewRatePopTime() {
        return this.prefs.getInt("new_rate_pop_time", 0);
    }

    public int getPreBanEcTimes() {
        return this.preBanEcTimes;
    }

    public int getSessionCount() {
        return this.sessionCount;
    }

    public int getRatePopTime() {
        return this.prefs.getInt("rate_pop_time", 0);
    }

    public int getSetBanEcTimes() {
        return this.setBanEcTimes;
    }

    public int getSuperRatePopTime() {
        return this.prefs.getInt("super_rate_pop_time", 0);
    }

    /**
     * Returns an empty string when unset; ParallaxRenderer treats an empty first path as a request
     * to draw its bundled default image.
     */
    public String getWallPath1() {
        return this.prefs.getString("wall_path1", "");
    }

    public String getWallPath2() {
        return this.prefs.getString("wall_path2", "");
    }

    public String getWallPath3() {
        return this.prefs.getString("wall_path3", "");
    }

    public boolean isSetWallSucc() {
        return this.setWallSucc;
    }

    /**
     * Defaults to true, so it reports a first preview until setFirstTimePreview(false) has been
     * stored.
     */
    public boolean isFirstTimePreview() {
        return this.prefs.getBoolean("first_time_preview", true);
    }

    public boolean isPuser() {
        return this.puser;
    }

    public boolean isNeverAskRate() {
        return this.prefs.getBoolean("never_ask_rate", false);
    }

    public boolean isSuperRateClicked() {
        return this.prefs.getBoolean("super_rate_clicked", false);
    }

    public boolean isKeyIconClicked() {
        return this.keyIconClicked;
    }

    public void setEfStrength(int efStrength) {
        this.efStrength = efStrength;
        this.prefs.edit().putInt("ef_strength_4d", this.efStrength).apply();
    }

    public void setFirstTimePreview(boolean firstTimePreview) {
        this.prefs.edit().putBoolean("first_time_preview", firstTimePreview).apply();
    }

    /**
     * Besides updating the cached field and the preference, the value is also passed to
     * LockScreenManager, whose getInstance must succeed here.
     */
    public void setPuser(boolean puser) {
        this.puser = puser;
        this.prefs.edit().putBoolean("puser", puser).apply();
        LockScreenManager.getInstance().setPuser(puser);
    }

    public void setKeyIconClicked(boolean keyIconClicked) {
        this.keyIconClicked = keyIconClicked;
        this.prefs.edit().putBoolean("key_icon_cli", this.keyIconClicked).apply();
    }
}
