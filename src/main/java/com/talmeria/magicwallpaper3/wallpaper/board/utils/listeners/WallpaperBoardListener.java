package com.talmeria.magicwallpaper3.wallpaper.board.utils.listeners;

/**
 * What the main screen hears from the wallpaper board. The loader's news comes through its own
 * callback (WallpaperLoader.Callback), so nothing more is heard here yet.
 */
public interface WallpaperBoardListener {
}
