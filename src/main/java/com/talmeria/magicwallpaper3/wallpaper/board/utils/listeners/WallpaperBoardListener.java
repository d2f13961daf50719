package com.talmeria.magicwallpaper3.wallpaper.board.utils.listeners;

/**
 * What the main screen hears from the wallpaper board.
 */
public interface WallpaperBoardListener {
}
