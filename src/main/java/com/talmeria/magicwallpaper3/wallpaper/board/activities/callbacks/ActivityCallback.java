package com.talmeria.magicwallpaper3.wallpaper.board.activities.callbacks;

/**
 * What the main screen's pages ask of it. The pages ask nothing of it yet.
 */
public interface ActivityCallback {
}
