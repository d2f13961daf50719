package com.talmeria.magicwallpaper3.wallpaper.board.services;

import android.net.Uri;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.MuzeiArtSource;

import lib.board.app.content.base.databases.Database;
import lib.board.app.content.base.models.Wallpaper;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import lib.board.app.content.base.preferences.Preferences;

/**
 * Muzei art source of the wallpapers in the database.
 */
public class WallpaperBoardMuzeiService extends MuzeiArtSource {
    private final Random random = new Random();

    public WallpaperBoardMuzeiService(String name) {
        super(name);
    }

    /**
     * Publishes a free or unlocked wallpaper by its name and first layer, one other than the
     * picture showing when there is another, and asks for the next update after the kept refresh
     * duration.
     */
    @Override
    protected void onUpdate(int reason) {
        List<Wallpaper> wallpapers = Database.get(this).getWallpapers();
        // A wallpaper that must be bought or unlocked first is not given away here.
        for (Iterator<Wallpaper> it = wallpapers.iterator(); it.hasNext(); ) {
            Wallpaper wallpaper = it.next();
            if (wallpaper.isPaid() && !wallpaper.isUnlocked()) {
                it.remove();
            }
        }
        Artwork current = getCurrentArtwork();
        if (current != null && wallpapers.size() > 1) {
            for (Iterator<Wallpaper> it = wallpapers.iterator(); it.hasNext(); ) {
                if (Uri.parse(it.next().getUrl()).equals(current.getImageUri())) {
                    it.remove();
                }
            }
        }
        if (!wallpapers.isEmpty()) {
            Wallpaper wallpaper = wallpapers.get(random.nextInt(wallpapers.size()));
            publishArtwork(new Artwork.Builder().title(wallpaper.getName()).imageUri(Uri.parse(wallpaper.getUrl())).build());
        }
        scheduleUpdate(System.currentTimeMillis() + Preferences.get(this).getRotateTime());
    }
}
