/*
 * A fragment declared as a LatestLoader.Callback, holding a RecyclerView, a SwipeRefreshLayout and
 * a MaterialProgressBar. ButterKnife fills these from the recyclerview, swipe and progress ids.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lib.board.app.content.base.tasks.LatestLoader;

import butterknife.BindView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;
import com.talmeria.magicwallpaper3.R;

public class LatestFragment extends Fragment implements LatestLoader.Callback {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe)
    SwipeRefreshLayout mSwipe;
    @BindView(R.id.progress)
    MaterialProgressBar mProgress;
}
