/*
 * Listener for the interstitial that WallpaperBoardActivity shows when the user leaves the main
 * screen. Each SDK callback writes a log line. Fill, show, show failure, click and load failure
 * are also reported to EventLogger with the tag "back". Open and close are only logged, and the
 * class holds no state of its own.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.talmeria.magicwallpaper3.wallpaper.board.video.EventLogger;

class InterstitialCallback implements InterstitialListener {

    InterstitialCallback(WallpaperBoardActivity activity) {
    }

    public void onInterstitialAdClicked() {
        Log.e("WallpaperAct", "int click1");
        EventLogger.reportAdClick("back");
    }

    public void onInterstitialAdShowSucceeded() {
        Log.e("WallpaperAct", "int show1");
        EventLogger.reportAdShow("back");
    }

    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        Log.e("WallpaperAct", "int show fail1");
        EventLogger.reportAdShowFail("back");
    }

    public void onInterstitialAdClosed() {
        Log.e("WallpaperAct", "int close1");
    }

    public void onInterstitialAdOpened() {
        Log.e("WallpaperAct", "int open1");
    }

    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        Log.e("WallpaperAct", "int fail1");
        // Falls back to "unk" when no error object is given, so a no-fill is still reported with
        // some code.
        String errorCodeStr = "unk";
        try {
            if(ironSourceError != null){
                errorCodeStr = String.valueOf(ironSourceError.getErrorCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("WallpaperAct", "load ad fail..." + ironSourceError.getErrorCode() + ironSourceError.getErrorMessage());
        EventLogger.reportAdNoFill(errorCodeStr, "back");
    }

    /**
     * A ready interstitial is counted as a fill; showBackInterstitial checks readiness again
     * before showing it.
     */
    public void onInterstitialAdReady() {
        Log.e("WallpaperAct", "int ready1");
        EventLogger.reportAdFill("back");
    }

}
