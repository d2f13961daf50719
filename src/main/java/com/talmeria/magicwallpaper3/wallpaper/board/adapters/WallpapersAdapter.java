/*
 * The constructor attaches the adapter to its RecyclerView with a two-column grid, so a caller
 * only creates it and passes a list to setWallpapers. The list field is the shared state: binding
 * and every click read it by position. Each card's ViewHolder sends the card, category and star
 * clicks to one listener, which picks an action by the view clicked.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.board.app.content.base.databases.Database;
import lib.board.app.content.base.models.Wallpaper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.activities.WallpaperBoardBrowserActivity;
import com.talmeria.magicwallpaper3.wallpaper.board.utils.ImageLoaderUtils;
import com.talmeria.magicwallpaper3.wallpaper.board.utils.views.HeaderView;
import com.talmeria.magicwallpaper3.wallpaper.board.video.PPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper cards of a list page, two to a row: image, name, category and favourite mark. A
 * card opens its wallpaper in the preview, its category name opens that category in the browser
 * and its star marks it favourite in the database.
 */
public class WallpapersAdapter extends RecyclerView.Adapter<WallpapersAdapter.ViewHolder> {

    private final Context context;
    /**
     * Built once per adapter and shared by every card, caching each image in memory and on disk.
     */
    private final DisplayImageOptions options;
    /**
     * Starts empty, so getItemCount is 0 until setWallpapers is called.
     */
    private List<Wallpaper> wallpapers = new ArrayList<>();

    /**
     * Creating the adapter replaces any layout manager and adapter the RecyclerView already had.
     */
    public WallpapersAdapter(RecyclerView recyclerView) {
        context = recyclerView.getContext();
        options = ImageLoaderUtils.newOptionsBuilder().cacheInMemory(true).cacheOnDisk(true).build();
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(this);
    }

    public void setWallpapers(List<Wallpaper> wallpapers) {
        // The given list is kept as is, not copied, so later changes to it show only after the
        // next notify.
        this.wallpapers = wallpapers;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Wallpaper wallpaper = wallpapers.get(position);
        holder.name.setText(wallpaper.getName());
        holder.category.setText(wallpaper.getCategory());
        // Set from the model on every bind, so a recycled card never keeps the star of the
        // wallpaper it showed before.
        holder.favorite.setChecked(wallpaper.isFavorite());
        // The image loads asynchronously into the HeaderView with the shared caching options.
        ImageLoader.getInstance().displayImage(wallpaper.getUrl(), holder.image, options);
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    /**
     * The same listener serves the card and two of its child views; onClick tells them apart by
     * the view passed.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final HeaderView image;
        final TextView name;
        final TextView category;
        final CheckBox favorite;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
            category = view.findViewById(R.id.category);
            favorite = view.findViewById(R.id.favorite);
            view.setOnClickListener(this);
            category.setOnClickListener(this);
            favorite.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it points at the wallpaper now bound to this
            // card.
            Wallpaper wallpaper = wallpapers.get(getAdapterPosition());
            if (view == favorite) {
                // A CheckBox toggles itself before its click listener runs, so isChecked is
                // already the new value.
                wallpaper.setFavorite(favorite.isChecked());
                // Model and database are changed together, so a later rebind or a new query shows
                // the same star.
                Database.get(context).setFavorite(wallpaper.getUrl(), favorite.isChecked());
            } else if (view == category) {
                Intent intent = new Intent(context, WallpaperBoardBrowserActivity.class);
                intent.putExtra("fragmentId", 0);
                intent.putExtra("category", wallpaper.getCategory());
                // The count is read by running a full category query at click time.
                intent.putExtra("count", Database.get(context).getWallpapersByCategory(wallpaper.getCategory()).size());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, PPreviewActivity.class);
                // The preview receives only the wallpaper's URL.
                intent.putExtra("url", wallpaper.getUrl());
                context.startActivity(intent);
            }
        }
    }
}
