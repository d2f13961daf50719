/*
 * Every edit of the search field reaches filterSearch through the text watcher; filterSearch then
 * runs the database search and hands the result to the adapter. A call from outside with a
 * different query only sets the field's text, and the watcher brings the call back in with the
 * field matching, so each change runs one search.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import lib.board.app.content.base.databases.Database;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.adapters.WallpapersAdapter;

/**
 * The browser's search page: the wallpapers whose name or category holds the typed query, all of
 * them while it is empty.
 */
public class WallpaperSearchFragment extends Fragment {

    /**
     * Null until onCreateView runs, so filterSearch and isSearchQueryEmpty need the view to be
     * made first.
     */
    private EditText mSearchInput;
    private WallpapersAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper_search, container, false);
        mSearchInput = view.findViewById(R.id.search_input);
        adapter = new WallpapersAdapter(view.findViewById(R.id.recyclerview));
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterSearch(s.toString());
            }
        });
        // The field is still empty here, so this call goes straight to the search and fills the
        // list when the view is made.
        filterSearch("");
        return view;
    }

    /**
     * Puts the query into the search field, which filters the list.
     */
    public void filterSearch(String query) {
        // setText fires afterTextChanged, which calls back here with equal strings and runs the
        // search, so returning avoids a second search for the same text.
        if (!query.equals(mSearchInput.getText().toString())) {
            mSearchInput.setText(query);
            return;
        }
        adapter.setWallpapers(Database.get(getActivity()).searchWallpapers(query));
    }

    public boolean isSearchQueryEmpty() {
        return mSearchInput.getText().length() == 0;
    }
}
