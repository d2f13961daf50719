package com.talmeria.magicwallpaper3.wallpaper.board.video;

class CloseDialogCallback implements DownloadFailedDialog.RetryListener {
    final ApplyDownloadRunnable outerCallback;

    CloseDialogCallback(ApplyDownloadRunnable outerCallback) {
        this.outerCallback = outerCallback;
    }

    // closes the preview screen
    @Override
    public void onRetry() {
        outerCallback.outer.activity.finish();
    }
}
