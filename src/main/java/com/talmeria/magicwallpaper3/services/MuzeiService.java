/*
 * Art-source service whose only customisation is the name it passes to its base class.
 */
package com.talmeria.magicwallpaper3.services;

import com.talmeria.magicwallpaper3.wallpaper.board.services.WallpaperBoardMuzeiService;

public class MuzeiService extends WallpaperBoardMuzeiService {

    public MuzeiService() {
        super("WallpaperBoard:MuzeiArtSource");
    }
}
