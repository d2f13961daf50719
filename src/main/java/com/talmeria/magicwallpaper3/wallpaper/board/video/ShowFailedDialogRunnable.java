package com.talmeria.magicwallpaper3.wallpaper.board.video;

/**
 * Shows the failure dialog on the activity handler after a load error.
 */
class ShowFailedDialogRunnable implements Runnable {
    final ImageLoadListener outer;

    ShowFailedDialogRunnable(ImageLoadListener imageLoadListener) {
        this.outer = imageLoadListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.outer.activity.progressBar.setVisibility(8);
        this.outer.activity.progressText.setVisibility(8);
        // The activity may already be finishing when this runs. A failed show is reported instead
        // of crashing.
        try {
            new DownloadFailedDialog(this.outer.activity, new ExitOnDismissListener(this)).show();
        } catch (Exception e) {
            EventLogger.reportBug("PPreviewActivity564");
        }
    }
}
