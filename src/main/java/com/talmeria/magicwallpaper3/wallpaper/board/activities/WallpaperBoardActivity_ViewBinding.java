/*
 * Binds the three views that the activity's @BindView fields name, looking each one up by id in
 * the given root view and storing it in the field. A view that is missing or of the wrong type
 * makes binding fail with an exception at once rather than later. ButterKnife.bind in onCreate is
 * what runs this constructor.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.talmeria.magicwallpaper3.R;

public class WallpaperBoardActivity_ViewBinding implements Unbinder {
    public WallpaperBoardActivity_ViewBinding(WallpaperBoardActivity wallpaperBoardActivity, View view) {
        wallpaperBoardActivity.mNavigationView = Utils.findRequiredViewAsType(view, R.id.navigation_view, "field 'mNavigationView'", NavigationView.class);
        wallpaperBoardActivity.mDrawerLayout = Utils.findRequiredViewAsType(view, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        wallpaperBoardActivity.mPremiumBtn = Utils.findRequiredView(view, R.id.premiumBtn, "field 'mPremiumBtn'");
    }

    @Override
    public void unbind() {
    }
}
