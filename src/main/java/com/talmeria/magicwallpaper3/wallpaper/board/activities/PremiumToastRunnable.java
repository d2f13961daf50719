/*
 * Shows only the premium success toast; it is posted after a restore that finds premium, behind a
 * RefreshRunnable that does the state refresh first.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import android.widget.Toast;

import com.talmeria.magicwallpaper3.R;

class PremiumToastRunnable implements Runnable {

    final WallpaperBoardActivity activity;

    PremiumToastRunnable(WallpaperBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.premium_succ), Toast.LENGTH_SHORT).show();
    }
}
