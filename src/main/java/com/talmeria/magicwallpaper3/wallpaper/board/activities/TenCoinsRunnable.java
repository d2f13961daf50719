package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import com.talmeria.magicwallpaper3.wallpaper.board.video.ConsumePurchaseTask;

import java.util.concurrent.Executors;

class TenCoinsRunnable implements Runnable {

    final WallpaperBoardActivity activity;

    TenCoinsRunnable(WallpaperBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.r0();

        // ten_coins is consumed only when isPurchased reports it. The consume runs on a new cached
        // pool, off the calling thread.
        if (activity.billingProcessor.isPurchased("ten_coins")) {
            ConsumePurchaseTask consumeTask = new ConsumePurchaseTask(activity.billingProcessor, "ten_coins");
            consumeTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }
}
