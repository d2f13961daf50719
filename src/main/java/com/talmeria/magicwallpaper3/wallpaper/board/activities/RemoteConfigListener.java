package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import android.util.Log;

import b.h.a.c.a.d.j;
import b.h.a.c.a.f.h_2;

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
                // Acts only when j.r already holds a value and the new one differs. A null j.r is
                // never filled in here.
                if (null != j.r && !newHeader.equals(j.r)) {
                    Log.e("WallpaperAct", "header change!!");
                    j.r = newHeader;
                    // The h_2 request starts one second later on the activity's handler thread.
                    activity.handler.postDelayed(() -> {
                        h_2 iconPackRequest = h_2.g(activity);
                        iconPackRequest.a(activity);
                        iconPackRequest.e();
                    }, 1000);
                }
            }
        } else {
            EventLogger.reportConfigFetchFail();
        }
    }
}
