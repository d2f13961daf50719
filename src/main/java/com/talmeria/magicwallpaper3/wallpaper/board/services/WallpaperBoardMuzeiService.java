package com.talmeria.magicwallpaper3.wallpaper.board.services;

import android.net.Uri;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.MuzeiArtSource;

import b.h.a.c.a.b.a_2;
import b.h.a.c.a.d.j;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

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
        List<j> wallpapers = a_2.v(this).getWallpapers();
        // A wallpaper that must be bought or unlocked first is not given away here.
        for (Iterator<j> it = wallpapers.iterator(); it.hasNext(); ) {
            j wallpaper = it.next();
            if (wallpaper.q() && !wallpaper.o()) {
                it.remove();
            }
        }
        Artwork current = getCurrentArtwork();
        if (current != null && wallpapers.size() > 1) {
            for (Iterator<j> it = wallpapers.iterator(); it.hasNext(); ) {
                if (Uri.parse(it.next().l()).equals(current.getImageUri())) {
                    it.remove();
                }
            }
        }
        if (!wallpapers.isEmpty()) {
            j wallpaper = wallpapers.get(random.nextInt(wallpapers.size()));
            publishArtwork(new Artwork.Builder().title(wallpaper.h()).imageUri(Uri.parse(wallpaper.l())).build());
        }
        scheduleUpdate(System.currentTimeMillis() + b.h.a.c.a.e.a_2.b(this).getRotateTime());
    }
}
