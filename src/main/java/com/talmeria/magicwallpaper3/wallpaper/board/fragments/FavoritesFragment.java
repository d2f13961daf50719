/*
 * Binds the views with ButterKnife, reads the favourites from the database once when the view is
 * made, gives them to a new WallpapersAdapter and shows the empty image only if that list is
 * empty.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import lib.board.app.content.base.databases.Database;
import lib.board.app.content.base.models.Wallpaper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.adapters.WallpapersAdapter;

import java.util.List;

/**
 * The drawer's favourites page: the wallpapers marked favourite, as cards like the collection's,
 * or the empty image when there are none.
 */
public class FavoritesFragment extends Fragment {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.favorite_empty)
    ImageView mFavoriteEmpty;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        // Binding must come before any use of the fields, which stay null without it.
        ButterKnife.bind(this, view);
        List<Wallpaper> favorites = Database.get(getActivity()).getFavoriteWallpapers();
        new WallpapersAdapter(mRecyclerView).setWallpapers(favorites);
        // Unmarking a star on this page updates the card and the database but does not remove the
        // card or show the empty image; both change only when the view is made again.
        mFavoriteEmpty.setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }
}
