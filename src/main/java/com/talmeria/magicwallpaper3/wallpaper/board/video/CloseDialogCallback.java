package com.talmeria.magicwallpaper3.wallpaper.board.video;

class CloseDialogCallback implements DownloadFailedDialog.RetryListener {
    final LoadFailedAction outerCallback;

    CloseDialogCallback(LoadFailedAction outerCallback) {
        this.outerCallback = outerCallback;
    }

    // closes the preview screen
    @Override
    public void onRetry() {
        outerCallback.loader.activity.finish();
    }
}
