package com.talmeria.magicwallpaper3.wallpaper.board.activities.callbacks;

/**
 * What the main screen's pages ask of it.
 */
public interface ActivityCallback {
    void p(boolean enabled);
}
