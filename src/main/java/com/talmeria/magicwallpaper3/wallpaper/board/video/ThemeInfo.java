package com.talmeria.magicwallpaper3.wallpaper.board.video;

/**
 * Plain flags, one per prompt or feature that this theme may show.
 */
public class ThemeInfo {

    public boolean showUnlock;
    public boolean showParallax;
    public boolean showShare;
    public boolean showRate;
    public boolean showFeedback;
    public boolean showSuperRate;
}
