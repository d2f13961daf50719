package com.talmeria.magicwallpaper3.wallpaper.board.fragments;

import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The drawer's favourites page.
 */
public class FavoritesFragment extends Fragment {
    RecyclerView mRecyclerView;
    ImageView mFavoriteEmpty;
    Toolbar mToolbar;
}
