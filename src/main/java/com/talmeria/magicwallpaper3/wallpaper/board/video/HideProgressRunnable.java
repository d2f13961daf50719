/*
 * Switches the preview activity's progress bar to determinate mode; it is posted to the activity's
 * handler when an image load starts.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

class HideProgressRunnable implements Runnable {
    final ImageLoadListener listener;

    HideProgressRunnable(ImageLoadListener imageLoadListener) {
        this.listener = imageLoadListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.listener.activity.progressBar.setIndeterminate(false);
    }
}
