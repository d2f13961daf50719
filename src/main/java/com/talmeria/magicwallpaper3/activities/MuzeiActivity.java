/*
 * Tells the base art-source activity that MuzeiService is the service class it works with.
 */
package com.talmeria.magicwallpaper3.activities;

import com.talmeria.magicwallpaper3.services.MuzeiService;
import com.talmeria.magicwallpaper3.wallpaper.board.activities.WallpaperBoardMuzeiActivity;

public class MuzeiActivity extends WallpaperBoardMuzeiActivity {

    @Override
    public Class<?> getServiceClass() {
        return MuzeiService.class;
    }
}
