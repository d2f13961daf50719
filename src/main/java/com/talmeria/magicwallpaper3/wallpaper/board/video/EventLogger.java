/*
 * Static helpers that turn app actions into analytics events through EventTracker, with no state
 * kept between calls. A helper with no data calls logEvent with a fixed short event name. A helper
 * with data builds a new map of string keys to string values and calls logEventWithParams. Numbers
 * and booleans are turned into text with String.valueOf. Only reportAdNoFill catches exceptions,
 * and only reportBadReason checks its argument for null.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import analytics.event.tracking.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {
    /**
     * Within this document, GetCoinDialog passes "share", "ad", "buy" or "pro" as btn, one for
     * each button it offers.
     */
    public static void reportGetCoinClick(String btn) {
        Map<String, String> map = new HashMap<>();
        map.put("btn", btn);
        EventTracker.logEventWithParams("get_coin_cli", map);
    }

    public static void reportIntAsReward() {
        EventTracker.logEvent("int_as_rew");
    }

    public static void reportUpdateFail() {
        EventTracker.logEvent("update_fail");
    }

    public static void reportApplyClick(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        EventTracker.logEventWithParams("apply_cli", map);
    }

    public static void reportSetAsLock(String result) {
        Map<String, String> map = new HashMap<>();
        map.put("result", result);
        EventTracker.logEventWithParams("set_as_lock", map);
    }

    public static void reportSuperRatePop() {
        EventTracker.logEvent("super_rate_pop");
    }

    /**
     * The position text tells ad placements apart. GetCoinDialog uses "reward_c" for its rewarded
     * video and "back_c" for its interstitial, and the capped, not-ready and request helpers below
     * take the same values.
     */
    public static void reportAdShow(String position) {
        Map<String, String> map = new HashMap<>();
        map.put("position", position);
        EventTracker.logEventWithParams("ad_show", map);
    }

    public static void reportAdClick(String position) {
        Map<String, String> map = new HashMap<>();
        map.put("position", position);
        EventTracker.logEventWithParams("ad_cli", map);
    }

    public static void reportAdNoFill(String msg, String position) {
        // An exception from building the map or from logging is swallowed here and replaced by a
        // "bug" event named "noFill", so callers never see it. reportBug itself is not guarded, so
        // an exception thrown there still propagates.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("position", position);
            map.put("msg", msg);
            EventTracker.logEventWithParams("ad_no_fill", map);
        } catch (Exception e) {
            EventLogger.reportBug("noFill");
        }
    }

    public static void reportAdFill(String position) {
        Map<String, String> map = new HashMap<>();
        map.put("position", position);
        EventTracker.logEventWithParams("ad_fill", map);
    }

    public static void reportAdCapped(String position) {
        Map<String, String> map = new HashMap<>();
        map.put("position", position);
        EventTracker.logEventWithParams("ad_capped", map);
    }

    public static void reportAdNotReady(String position) {
        Map<String, String> map = new HashMap<>();
        map.put("position", position);
        EventTracker.logEventWithParams("ad_no_ready", map);
    }

    public static void reportAdShowFail(String position) {
        Map<String, String> map = new HashMap<>();
        map.put("position", position);
        EventTracker.logEventWithParams("ad_show_fail", map);
    }

    public static void reportAdRequest(String position) {
        Map<String, String> map = new HashMap<>();
        map.put("position", position);
        EventTracker.logEventWithParams("ad_request", map);
    }

    /**
     * netOk arrives as text and is sent as given; nothing here converts it.
     */
    public static void reportUseRawJson(String netOk) {
        Map<String, String> map = new HashMap<>();
        map.put("netOk", netOk);
        EventTracker.logEventWithParams("use_raw_json", map);
    }

    public static void reportRateDialogShown() {
        EventTracker.logEvent("rate_dialog_pop");
    }

    public static void reportRateDialogOk() {
        EventTracker.logEvent("rate_dialog_ok");
    }

    public static void reportRateDialogNever() {
        EventTracker.logEvent("rate_dialog_never");
    }

    public static void reportBuyResult(String result) {
        Map<String, String> map = new HashMap<>();
        map.put("result", result);
        EventTracker.logEventWithParams("buy_result", map);
    }

    public static void reportConfigFetchFail() {
        EventTracker.logEvent("cfg_fetch_fail");
    }

    public static void reportBadReason(String reason) {
        // A null reason returns before any event is sent, so no bad_reason event is recorded for
        // it.
        if (reason == null){
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("rea", reason);
        EventTracker.logEventWithParams("bad_reason", map);
    }

    public static void reportSelfVideoPlay(String position, boolean succ) {
        Map<String, String> map = new HashMap<>();
        map.put("position", position);
        // String.valueOf turns the flag into "true" or "false".
        map.put("succ", String.valueOf(succ));
        EventTracker.logEventWithParams("self_video_play", map);
    }

    /**
     * report share app times.
     */
    public static void reportShareAppCount(int count) {
        Map<String, String> map = new HashMap<>();
        // The count is sent as its decimal text; for example, 3 becomes "3".
        map.put("count", String.valueOf(count));
        EventTracker.logEventWithParams("share_app_count", map);
    }

    public static void reportSharePkg(String pkg) {
        Map<String, String> map = new HashMap<>();
        map.put("pkg", pkg);
        EventTracker.logEventWithParams("share_app_pkg", map);
    }

    public static void reportAppOpen(int times) {
        Map<String, String> map = new HashMap<>();
        map.put("times", String.valueOf(times));
        EventTracker.logEventWithParams("app_open", map);
    }

    /**
     * This is also the fallback event that reportAdNoFill sends when its own logging throws.
     */
    public static void reportBug(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        EventTracker.logEventWithParams("bug", map);
    }

    public static void reportBuyClick(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        EventTracker.logEventWithParams("buy_cli", map);
    }

    public static void reportOpenSettings() {
        EventTracker.logEvent("open_set");
    }

    public static void reportCoinButtonClick() {
        EventTracker.logEvent("coin_btn_cli");
    }

    public static void reportDownloadSuccessTime(long time) {
        Map<String, String> map = new HashMap<>();
        // The long is passed through unchanged as decimal text, so its unit is whatever the caller
        // measured. The cancel-time and copy-time helpers below work the same way.
        map.put("time", String.valueOf(time));
        EventTracker.logEventWithParams("down_succ_time", map);
    }

    public static void reportDownloadFailTime(long time) {
        Map<String, String> map = new HashMap<>();
        map.put("time", String.valueOf(time));
        EventTracker.logEventWithParams("down_fail_time", map);
    }

    public static void reportDownloadCancelTime(long time) {
        Map<String, String> map = new HashMap<>();
        map.put("time", String.valueOf(time));
        EventTracker.logEventWithParams("down_cancel_time", map);
    }

    public static void reportDownloadWallpaper(String result) {
        Map<String, String> map = new HashMap<>();
        map.put("result", result);
        EventTracker.logEventWithParams("down_wp", map);
    }

    public static void reportCopyVideoTime(long time) {
        Map<String, String> map = new HashMap<>();
        map.put("time", String.valueOf(time));
        EventTracker.logEventWithParams("COPY_V_time", map);
    }
}
