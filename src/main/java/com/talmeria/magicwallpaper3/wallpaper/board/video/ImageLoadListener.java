/*
 * Receives ImageLoader events for one preview image and routes their UI effects through the
 * preview activity's handler. Each instance carries the activity, a slot type of 1 to 3 that
 * selects which image target and path to update, the image URL and an optional preload callback.
 * Start posts the progress change, and completion posts the file lookup after 200 ms. Failure
 * clears the slot, reports timing and posts the failure dialog; cancellation clears the slot and
 * reports timing only.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadListener extends SimpleImageLoadingListener {
    final PPreviewActivity activity;
    final PPreviewActivity.PreloadCallback callback;
    final int type;
    final String url;

    ImageLoadListener(PPreviewActivity pPreviewActivity, int type, String url, PPreviewActivity.PreloadCallback preloadCallback) {
        this.activity = pPreviewActivity;
        this.type = type;
        this.url = url;
        this.callback = preloadCallback;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
        this.activity.handler.post(new HideProgressRunnable(this));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        this.activity.handler.postDelayed(new ApplyDownloadRunnable(this), 200);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        switch (this.type) {
            case 1:
                this.activity.imageAware1 = null;
                break;
            case 2:
                this.activity.imageAware2 = null;
                break;
            case 3:
                this.activity.imageAware3 = null;
                break;
        }
        // Elapsed time is counted in whole seconds since the activity's loadStartTime; for
        // example, 4500 ms is reported as 4.
        EventLogger.reportDownloadFailTime((System.currentTimeMillis() - this.activity.loadStartTime) / 1000);
        EventLogger.reportDownloadWallpaper("failed");
        this.activity.handler.post(new ShowFailedDialogRunnable(this));
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        super.onLoadingCancelled(imageUri, view);
        // Unlike a failure, a cancelled load shows no dialog.
        switch (this.type) {
            case 1:
                this.activity.imageAware1 = null;
                break;
            case 2:
                this.activity.imageAware2 = null;
                break;
            case 3:
                this.activity.imageAware3 = null;
                break;
        }
        EventLogger.reportDownloadWallpaper("cancel");
        EventLogger.reportDownloadCancelTime((System.currentTimeMillis() - this.activity.loadStartTime) / 1000);
    }
}
