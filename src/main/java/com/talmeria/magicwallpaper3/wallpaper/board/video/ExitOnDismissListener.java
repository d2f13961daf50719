/*
 * Responds to the download failure dialog's retry action by finishing the preview activity that
 * the failed load belongs to.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

class ExitOnDismissListener implements DownloadFailedDialog.RetryListener {
    final ShowFailedDialogRunnable runnable;

    ExitOnDismissListener(ShowFailedDialogRunnable showFailedDialogRunnable) {
        this.runnable = showFailedDialogRunnable;
    }

    @Override
    public void onRetry() {
        this.runnable.listener.activity.finish();
    }
}
