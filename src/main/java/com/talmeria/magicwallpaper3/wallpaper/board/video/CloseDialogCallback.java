/*
 * Answers a retry request from the download-failed dialog by finishing the activity reached
 * through the runnable's listener, so nothing is retried.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

class CloseDialogCallback implements DownloadFailedDialog.RetryListener {
    final ApplyDownloadRunnable runnable;

    CloseDialogCallback(ApplyDownloadRunnable runnable) {
        this.runnable = runnable;
    }

    // closes the preview screen
    @Override
    public void onRetry() {
        runnable.listener.activity.finish();
    }
}
