/*
 * Premium button handler: each tap opens a GetProDialog. Only the dialog's purchase button starts
 * the "premium" purchase on the activity's billing processor, and the result comes back through
 * the activity's billing callbacks.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import android.util.Log;
import android.view.View;

import com.talmeria.magicwallpaper3.wallpaper.board.video.GetProDialog;

class PremiumClickListener implements View.OnClickListener {

    final WallpaperBoardActivity activity;

    PremiumClickListener(WallpaperBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Log.e("WallpaperAct", "click");
        GetProDialog dialog = new GetProDialog(activity, new GetProDialog.PurchaseListener() {
            @Override
            public void onPurchaseClicked() {
                activity.billingProcessor.purchase(activity, "premium");
            }
        });
        dialog.show();
    }
}
