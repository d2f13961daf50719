/*
 * Posted when an image load fails. It hides the preview's progress bar and text, then shows the
 * download failure dialog, whose retry action finishes the activity; a failure to show the dialog
 * is reported.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.view.View;

class ShowFailedDialogRunnable implements Runnable {
    final ImageLoadListener listener;

    ShowFailedDialogRunnable(ImageLoadListener imageLoadListener) {
        this.listener = imageLoadListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.listener.activity.progressBar.setVisibility(View.GONE);
        this.listener.activity.progressText.setVisibility(View.GONE);
        try {
            new DownloadFailedDialog(this.listener.activity, new ExitOnDismissListener(this)).show();
        } catch (Exception e) {
            EventLogger.reportBug("PPreviewActivity564");
        }
    }
}
