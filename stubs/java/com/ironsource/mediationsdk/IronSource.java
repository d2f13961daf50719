/*
 * Stand-in for the IronSource ads SDK, which is not served here. No ad network is reached: no
 * interstitial is ever ready, no rewarded video is ever available, and a load only logs the
 * request. Listeners are never called.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static final String TAG = "IronSource";

    public static void setInterstitialListener(InterstitialListener listener) {
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    public static boolean isInterstitialPlacementCapped(String placementName) {
        return false;
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return false;
    }

    public static void loadInterstitial() {
        Log.d(TAG, "interstitial requested, none available");
    }

    public static void loadRewardedVideo() {
        Log.d(TAG, "rewarded video requested, none available");
    }

    public static void showInterstitial(String placementName) {
        Log.d(TAG, "no interstitial to show");
    }

    public static void showRewardedVideo(String placementName) {
        Log.d(TAG, "no rewarded video to show");
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
