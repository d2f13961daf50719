/*
 * Runs once in its constructor: each view id in the inflated layout is looked up and stored in the
 * matching CollectionFragment field. Utils.findRequiredViewAsType and findRequiredView throw if an
 * id is absent, and the typed variant also checks the view's class, naming the field in the error.
 * unbind does nothing, so the fields keep their view references.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talmeria.magicwallpaper3.R;

public class CollectionFragment_ViewBinding implements Unbinder {
    public CollectionFragment_ViewBinding(CollectionFragment collectionFragment, View view) {
        collectionFragment.mPager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'mPager'", ViewPager.class);
        collectionFragment.mFakeTitleBar = Utils.findRequiredViewAsType(view, R.id.fake_title_bar, "field 'mFakeTitleBar'", RelativeLayout.class);
        collectionFragment.mPagerContainer = Utils.findRequiredViewAsType(view, R.id.pager_container, "field 'mPagerContainer'", FrameLayout.class);
        // Settings and coin buttons are stored as plain View, so no class check is applied to
        // them.
        collectionFragment.mSettingBtn = Utils.findRequiredView(view, R.id.parallax_setting_btn, "field 'mSettingBtn'");
        collectionFragment.mCoinBtn = Utils.findRequiredView(view, R.id.coin_div, "field 'mCoinBtn'");
        collectionFragment.mCoinCount = Utils.findRequiredViewAsType(view, R.id.coin_count_str, "field 'mCoinCount'", TextView.class);
        collectionFragment.mKeyIconImg = Utils.findRequiredViewAsType(view, R.id.key_icon_img, "field 'mKeyIconImg'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
