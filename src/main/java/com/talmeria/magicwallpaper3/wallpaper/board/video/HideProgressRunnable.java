package com.talmeria.magicwallpaper3.wallpaper.board.video;

/**
 * Posted through the activity handler, so the progress bar is changed on that handler's thread
 * rather than in the loader callback.
 */
class HideProgressRunnable implements Runnable {
    final ImageLoadListener outer;

    HideProgressRunnable(ImageLoadListener imageLoadListener) {
        this.outer = imageLoadListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.outer.activity.progressBar.setIndeterminate(false);
    }
}
