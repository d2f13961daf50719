package com.talmeria.magicwallpaper3.wallpaper.board.utils.listeners;

/**
 * What the main screen hears from the wallpaper board. The loader's news comes through its own
 * callback (h_2.a_2), so nothing more is heard here yet.
 */
public interface WallpaperBoardListener {
}
