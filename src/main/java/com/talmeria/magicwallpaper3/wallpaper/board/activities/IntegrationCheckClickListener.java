/*
 * Click handler set on the navigation drawer's header view. Each tap logs a line and runs the ad
 * SDK's integration validation for the owning activity.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import android.util.Log;
import android.view.View;

import com.ironsource.mediationsdk.integration.IntegrationHelper;

class IntegrationCheckClickListener implements View.OnClickListener {

    final WallpaperBoardActivity activity;

    IntegrationCheckClickListener(WallpaperBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Log.e("WallpaperAct", "show ad...");
        IntegrationHelper.validateIntegration(activity);
    }
}
