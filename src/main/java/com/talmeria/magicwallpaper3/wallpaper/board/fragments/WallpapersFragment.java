package com.talmeria.magicwallpaper3.wallpaper.board.fragments;

import androidx.fragment.app.Fragment;

/**
 * The grid of wallpapers on the collection page.
 */
public class WallpapersFragment extends Fragment {

    public void refreshWallpapers() {
    }
}
