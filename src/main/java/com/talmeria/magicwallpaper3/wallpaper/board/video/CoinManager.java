/*
 * Keeps the user's coin balance and daily reward counters in a private SharedPreferences file.
 * They sit behind a process-wide singleton, and init must create it before getInstance is called.
 * The balance is cached in memory and written through on every change. The daily counters are read
 * straight from preferences and compared against limits from Firebase Remote Config. isSameDay is
 * the only place that resets those counters, so they roll over only when it is called on a new
 * day.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashSet;
import java.util.Set;

public class CoinManager {
    private static CoinManager instance;
    private SharedPreferences prefs;
    private int coins;
    private String userId;
    private boolean unlocked = false;
    private boolean shared;

    private CoinManager(Context context) {
        this.prefs = context.getSharedPreferences("cm_sp", Context.MODE_PRIVATE);
        // On a first run, with no stored balance, 3 coins are seeded; commit writes the value
        // before continuing.
        if (!this.prefs.contains("ccount")) {
            this.prefs.edit().putInt("ccount", 3).commit();
        }
        this.coins = this.prefs.getInt("ccount", 3);
        this.prefs.getBoolean("rated", false);
        this.shared = this.prefs.getBoolean("shared", false);
    }

    public static CoinManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("init CoinManager first");
        }
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold an activity; later
            // init calls are ignored.
            instance = new CoinManager(context.getApplicationContext());
        }
    }

    public void addCoins(int coin) {
        this.coins += coin;
        this.prefs.edit().putInt("ccount", this.coins).apply();
    }

    /**
     * Records the wallpaper, by its first layer URL, among those unlocked with coins.
     */
    public void addUnlockedWallpaper(String url) {
        // The stored set is copied before adding, since a set returned by getStringSet must not be
        // modified; a URL already present leaves the set unchanged.
        Set<String> urls = new HashSet<>(this.prefs.getStringSet("unlocked_wps", new HashSet<String>()));
        urls.add(url);
        this.prefs.edit().putStringSet("unlocked_wps", urls).apply();
    }

    public void addTodayFreeCoin() {
        int fcTimes = this.prefs.getInt("today_free_coin", 0);
        this.prefs.edit().putInt("today_free_coin", fcTimes + 1).apply();
    }

    public void addRewardRequest() {
        int rrTimes = this.prefs.getInt("td_req_times", 0);
        this.prefs.edit().putInt("td_req_times", rrTimes + 1).apply();
    }

    public int getCoins() {
        return this.coins;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public boolean isSameDay() {
        // Dividing by 86400000 gives whole UTC days since the epoch; for example, 172800000 ms
        // yields tag 2.
        int dayTag = (int) (System.currentTimeMillis() / 86400000);
        long lastDayTag;
        try {
            lastDayTag = this.prefs.getLong("last_day_tag", 0);
        } catch (Exception e) {
            this.prefs.edit().putLong("last_day_tag", dayTag).apply();
            EventLogger.reportBug("CoinManager116");
            return true;
        }
        // On a new day the tag is updated and both daily counters are reset to 0.
        if (dayTag != lastDayTag) {
            this.prefs.edit().putLong("last_day_tag", dayTag).apply();
            this.prefs.edit().putInt("td_req_times", 0).apply();
            this.prefs.edit().putInt("today_free_coin", 0).apply();
            return false;
        }
        return true;
    }

    public boolean isShared() {
        return shared;
    }

    public void spendCoins(int coins) {
        this.coins -= coins;
        this.prefs.edit().putInt("ccount", this.coins).apply();
    }

    public boolean isRewardAdLimitReached() {
        // The limit counts as reached once the count equals the remote value; with a limit of 5,
        // the fifth recorded request makes this true.
        return this.prefs.getInt("td_req_times", 0) >= ((int) FirebaseRemoteConfig.getInstance().getLong("reward_ad_day_times_limit"));
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
        this.prefs.edit().putBoolean("shared", shared).apply();
    }

    public boolean isFreeCoinLimitReached() {
        return this.prefs.getInt("today_free_coin", 0) >= ((int) FirebaseRemoteConfig.getInstance().getLong("just_add_coin_day_limit"));
    }
}
