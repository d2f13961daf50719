package com.talmeria.magicwallpaper3.wallpaper.board.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import lib.board.app.content.base.databases.Database;
import lib.board.app.content.base.tasks.WallpaperLoader;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.adapters.WallpapersAdapter;
import com.talmeria.magicwallpaper3.wallpaper.board.utils.NetworkUtils;
import com.talmeria.magicwallpaper3.wallpaper.board.video.NoNetworkDialog;

/**
 * The grid of wallpapers on the collection page. While the database holds none (a fresh install)
 * the grid loads the list from the resource server itself, or says that there is no network.
 */
public class WallpapersFragment extends Fragment {

    private WallpapersAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_wallpapers, container, false);
        adapter = new WallpapersAdapter(recyclerView);
        refreshWallpapers();
        if (adapter.getItemCount() == 0) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                WallpaperLoader.with(getActivity()).callback(this::refreshWallpapers).start();
            } else {
                new NoNetworkDialog(getActivity()).show();
            }
        }
        return recyclerView;
    }

    /**
     * Shows the wallpapers the database holds. A grid that is not attached reloads when its view
     * is made again.
     */
    public void refreshWallpapers() {
        if (adapter == null || !isAdded()) return;
        adapter.setWallpapers(Database.get(getActivity()).getWallpapers());
    }
}
