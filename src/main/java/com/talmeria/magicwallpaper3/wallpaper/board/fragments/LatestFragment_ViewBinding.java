/*
 * Fills LatestFragment's three view fields from the recyclerview, swipe and progress ids of the
 * given view, all in the constructor. Each lookup checks the view's class and throws, naming the
 * field, if the id is missing or mismatched. unbind is empty, so nothing is cleared.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talmeria.magicwallpaper3.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class LatestFragment_ViewBinding implements Unbinder {

    public LatestFragment_ViewBinding(LatestFragment latestFragment, View view) {
        latestFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        latestFragment.mSwipe = Utils.findRequiredViewAsType(view, R.id.swipe, "field 'mSwipe'", SwipeRefreshLayout.class);
        // The progress field expects a MaterialProgressBar, so the layout's progress view must be
        // that class.
        latestFragment.mProgress = Utils.findRequiredViewAsType(view, R.id.progress, "field 'mProgress'", MaterialProgressBar.class);
    }

    @Override
    public void unbind() {
    }
}
