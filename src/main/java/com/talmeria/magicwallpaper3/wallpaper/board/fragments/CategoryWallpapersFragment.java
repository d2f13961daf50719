/*
 * newInstance stores the category and its count in the fragment's arguments, which survive
 * recreation. onCreateView reads them back to title the toolbar and to query the database for that
 * category, handing the result to a new WallpapersAdapter that attaches itself to the list.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import lib.board.app.content.base.databases.Database;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.adapters.WallpapersAdapter;

/**
 * The browser's page of one category: its name and wallpaper count over its wallpapers.
 */
public class CategoryWallpapersFragment extends Fragment {

    /**
     * Build the page through this factory: onCreateView reads both arguments without a null check.
     */
    public static CategoryWallpapersFragment newInstance(String category, int count) {
        CategoryWallpapersFragment fragment = new CategoryWallpapersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putInt("count", count);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_wallpapers, container, false);
        String category = getArguments().getString("category");
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(category);
        // The subtitle shows the count that was passed in, not the size of the list loaded below,
        // so the two can differ if the database changed in between.
        toolbar.setSubtitle(getString(R.string.category_count, getArguments().getInt("count")));
        // The adapter is not kept in a field; the RecyclerView holds it once its constructor has
        // set it.
        new WallpapersAdapter(view.findViewById(R.id.recyclerview))
                .setWallpapers(Database.get(getActivity()).getWallpapersByCategory(category));
        return view;
    }
}
