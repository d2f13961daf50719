package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import android.util.Log;

import lib.board.app.content.base.models.Wallpaper;
import lib.board.app.content.base.tasks.WallpaperLoader;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.talmeria.magicwallpaper3.wallpaper.board.video.EventLogger;

/**
 * Handles the remote config fetch result. On failure it only reports the failure.
 */
class RemoteConfigListener implements OnCompleteListener<Void> {

    final WallpaperBoardActivity activity;

    RemoteConfigListener(WallpaperBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Log.e("WallpaperAct", "rcfg update succ");
            // remoteConfig.activate() runs before res_server is read.
            activity.remoteConfig.activate();
            String newHeader = activity.remoteConfig.getString("res_server");
            if (null != newHeader) {
                // Acts only when Wallpaper.resourceServer already holds a value and the new one differs.
                // A null Wallpaper.resourceServer is never filled in here.
                if (null != Wallpaper.resourceServer && !newHeader.equals(Wallpaper.resourceServer)) {
                    Log.e("WallpaperAct", "header change!!");
                    Wallpaper.resourceServer = newHeader;
                    // The WallpaperLoader request starts one second later on the activity's handler thread.
                    activity.handler.postDelayed(() -> {
                        WallpaperLoader loader = WallpaperLoader.with(activity);
                        loader.callback(activity);
                        loader.start();
                    }, 1000);
                }
            }
        } else {
            EventLogger.reportConfigFetchFail();
        }
    }
}
