/*
 * Looks up the recycler list, the empty-state image and the toolbar by id in the inflated view,
 * and assigns them to FavoritesFragment's fields in the constructor. A missing id or wrong view
 * class throws, naming the field. unbind clears nothing.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talmeria.magicwallpaper3.R;

public class FavoritesFragment_ViewBinding implements Unbinder {

    public FavoritesFragment_ViewBinding(FavoritesFragment favoritesFragment, View view) {
        favoritesFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        favoritesFragment.mFavoriteEmpty = Utils.findRequiredViewAsType(view, R.id.favorite_empty, "field 'mFavoriteEmpty'", ImageView.class);
        favoritesFragment.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
    }
}
