/*
 * Posted to the activity's handler after a premium purchase: it refreshes the premium state
 * through r0, then shows the success toast.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import android.widget.Toast;

import com.talmeria.magicwallpaper3.R;

class PremiumSuccessRunnable implements Runnable {

    final WallpaperBoardActivity activity;

    PremiumSuccessRunnable(WallpaperBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.r0();
        Toast.makeText(activity, activity.getString(R.string.premium_succ), Toast.LENGTH_SHORT).show();
    }
}
