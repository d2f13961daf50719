/*
 * Shows a one-page ViewPager holding a WallpapersFragment, below a title bar with settings, search
 * and coin buttons. onCreateView binds the views, builds the pager and creates the Handler, so it
 * must run before any event or resume handling that touches them. The fragment is registered on
 * the default EventBus only between onStart and onStop. While registered, Toggle events show or
 * hide the coin button, and Flag events refresh the coin label at once or after 1500 ms. The key
 * icon shows a marked variant until the first coin-button click is saved in ParallaxSpManager.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import lib.board.app.content.base.models.PagerItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.activities.WallpaperBoardActivity;
import com.talmeria.magicwallpaper3.wallpaper.board.activities.WallpaperBoardBrowserActivity;
import com.talmeria.magicwallpaper3.wallpaper.board.video.CoinManager;
import com.talmeria.magicwallpaper3.wallpaper.board.video.EventLogger;
import com.talmeria.magicwallpaper3.wallpaper.board.video.GetCoinDialog;
import com.talmeria.magicwallpaper3.wallpaper.board.video.ParallaxSettingActivity;
import com.talmeria.magicwallpaper3.wallpaper.board.video.ParallaxSpManager;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Flag;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Toggle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionFragment extends Fragment {
    /**
     * Created in onCreateView and used only to delay the coin label refresh for delayed Flag
     * events.
     */
    private Handler handler;

    @BindView(R.id.pager)
    ViewPager mPager;

    private CollectionFragment.CollectionPagerAdapter pagerAdapter;
    @BindView(R.id.fake_title_bar)
    RelativeLayout mFakeTitleBar;

    @BindView(R.id.pager_container)
    FrameLayout mPagerContainer;

    @BindView(R.id.parallax_setting_btn)
    View mSettingBtn;

    @BindView(R.id.coin_div)
    View mCoinBtn;

    @BindView(R.id.coin_count_str)
    TextView mCoinCount;
    @BindView(R.id.key_icon_img)
    ImageView mKeyIconImg;

    /**
     * Serves a fixed list of PagerItems; each page is whatever PagerItem.getFragment returns for
     * that index.
     */
    private static class CollectionPagerAdapter extends FragmentStatePagerAdapter {

        private final List<PagerItem> fragments;

        CollectionPagerAdapter(FragmentManager fm, List<PagerItem> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position).getFragment();
        }

        /**
         * POSITION_NONE makes the ViewPager treat every existing page as gone on
         * notifyDataSetChanged, so pages are rebuilt rather than reused.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * The list has one entry, so the pager shows a single wallpapers page at index 0, which
     * refreshWallpapers relies on. The child fragment manager keeps that page's lifecycle tied to
     * this fragment.
     */
    private void setupPager() {
        final List<PagerItem> fragments = new ArrayList<>();
        fragments.add(new PagerItem(R.drawable.ic_collection_wallpapers, new WallpapersFragment(),
                "wallpapers"));
        mPager.setOffscreenPageLimit(1);
        pagerAdapter = new CollectionFragment.CollectionPagerAdapter(getChildFragmentManager(), fragments);
        mPager.setAdapter(pagerAdapter);
    }

    /**
     * Reads the current count from CoinManager and prefixes "x". For example, 12 coins shows
     * "x12". Needs mCoinCount bound, so it must not run before onCreateView.
     */
    private void updateCoinCount() {
        mCoinCount.setText("x" + CoinManager.getInstance().getCoins());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so onrefreshCoinBtn and onrefreshCoinCount run only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        // Fills every @BindView field through CollectionFragment_ViewBinding; all view access
        // below depends on this happening first.
        ButterKnife.bind(this, view);
        setupPager();
        // A no-argument Handler uses the current thread's Looper; here that is the main thread, so
        // the delayed runnable updates the TextView on the UI thread.
        handler = new Handler();
        mSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.reportOpenSettings();
                Intent openSettingsIntent = new Intent(getActivity(), ParallaxSettingActivity.class);
                startActivity(openSettingsIntent);
            }
        });

        view.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(getActivity(), WallpaperBoardBrowserActivity.class);
                // Passes fragmentId 1 to the browser activity.
                searchIntent.putExtra("fragmentId", 1);
                startActivity(searchIntent);
            }
        });

        mCoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.reportCoinButtonClick();
                // Only the first click saves the flag and swaps to the plain key icon; the coin
                // dialog opens on every click.
                if (!ParallaxSpManager.getInstance().isKeyIconClicked()) {
                    ParallaxSpManager.getInstance().setKeyIconClicked(true);
                    mKeyIconImg.setImageResource(R.drawable.key_icon);
                }
                // Casts the host activity, so hosting this fragment in any other activity throws
                // ClassCastException here.
                WallpaperBoardActivity activity = (WallpaperBoardActivity) getActivity();
                GetCoinDialog dialog = new GetCoinDialog(activity, 1);
                dialog.show();
            }
        });

        // Until the saved flag is set, the icon shows the marked key_icon_point image; after that
        // the layout's image is left as is.
        if (!ParallaxSpManager.getInstance().isKeyIconClicked()) {
            mKeyIconImg.setImageResource(R.drawable.key_icon_point);
        }

        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onrefreshCoinBtn(Toggle t) {
        // GONE removes the coin button from the layout entirely, rather than leaving an empty
        // space as INVISIBLE would.
        if (t.visible) {
            mCoinBtn.setVisibility(View.VISIBLE);
        } else {
            mCoinBtn.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onrefreshCoinCount(Flag f) {
        // When delayed is true, the count is read 1500 ms later, so it reflects CoinManager at
        // that moment, not at event time.
        if (f.delayed) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCoinCount();
                }
            }, 1500);
        } else {
            updateCoinCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the count on every resume, independent of any Flag event.
        updateCoinCount();
    }

    /**
     * Forwards the refresh to the pager's first item when it is a WallpapersFragment. Returns
     * early while the adapter is null, which is the case before onCreateView has run.
     */
    public void refreshWallpapers() {
        if (null == pagerAdapter) return;
        if(pagerAdapter.getCount() < 0) return;
        Fragment fragment = pagerAdapter.getItem(0);
        if(fragment != null && fragment instanceof WallpapersFragment) {
            ((WallpapersFragment)fragment).refreshWallpapers();
        }
    }
}
