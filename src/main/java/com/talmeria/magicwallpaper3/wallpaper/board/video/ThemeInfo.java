package com.talmeria.magicwallpaper3.wallpaper.board.video;

/**
 * Plain flags for the layers of the wallpaper being drawn: the default picture or stored layers,
 * which layers exist, and which carry a depth map in their right half.
 */
public class ThemeInfo {

    public boolean useDefaultWallpaper;
    public boolean layer1HasDepthMap;
    public boolean hasLayer2;
    public boolean layer2HasDepthMap;
    public boolean hasLayer3;
    public boolean layer3HasDepthMap;
}
