/*
 * Runnable that re-reads premium through r0; the activity posts it when billing initialises and
 * when history is restored.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.activities;

class RefreshRunnable implements Runnable {

    final WallpaperBoardActivity activity;

    RefreshRunnable(WallpaperBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.r0();
    }
}
