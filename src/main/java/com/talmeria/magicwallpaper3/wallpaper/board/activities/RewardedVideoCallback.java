/*
 * Listener for rewarded-video events, set on the ad SDK in WallpaperBoardActivity.onCreate. Opens,
 * clicks, show failures and gained availability are reported to EventLogger with the tag "reward".
 * A granted reward is posted as a Slot event on the default EventBus. Every close goes back to the
 * activity, which requests the next video only if a Token event armed its flag.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.talmeria.magicwallpaper3.wallpaper.board.video.EventLogger;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Slot;

import org.greenrobot.eventbus.EventBus;

class RewardedVideoCallback implements RewardedVideoListener {

    final WallpaperBoardActivity activity;

    RewardedVideoCallback(WallpaperBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.e("WallpaperAct", "reward open");
        EventLogger.reportAdShow("reward");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.e("WallpaperAct", "reward close");
        // onRewardedVideoClosed runs on every close, whether or not a reward was granted.
        activity.onRewardedVideoClosed();
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        // Only a change to available counts as a fill; losing availability is only logged.
        if(available) EventLogger.reportAdFill("reward");
        Log.e("WallpaperAct", "reward ready: " + available);
    }

    @Override
    public void onRewardedVideoAdStarted() {
        Log.e("WallpaperAct", "reward v start");
    }

    @Override
    public void onRewardedVideoAdEnded() {
        Log.e("WallpaperAct", "reward v end");
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        Log.e("WallpaperAct", "reward v reward..");
        // Nothing is granted in this class; it only posts the Slot event for bus subscribers.
        EventBus.getDefault().post(new Slot());
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        Log.e("WallpaperAct", "reward v show fail");
        EventLogger.reportAdShowFail("reward");
        // Falls back to "unk" when no error object is given; one failure is reported both as a
        // show failure and as a no-fill.
        String errorCodeStr = "unk";
        try {
            if(ironSourceError != null){
                errorCodeStr = String.valueOf(ironSourceError.getErrorCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventLogger.reportAdNoFill(errorCodeStr, "reward");
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        Log.e("WallpaperAct", "reward v cli");
        EventLogger.reportAdClick("reward");
    }
}
