/*
 * Drawer toggle that turns the index chosen in the drawer into a page change once the drawer has
 * finished closing. handleNavigationItem sets selectedNavIndex and closes the drawer.
 * onDrawerClosed then opens the donation dialog for index 4, ignores a repeat of the current page,
 * or records the new index and swaps the page. It also switches light status-bar mode for the open
 * and closed states.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import lib.helpers.ColorHelper;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.fragments.dialogs.InAppBillingFragment;

class NavigationDrawerToggle extends ActionBarDrawerToggle {

    final WallpaperBoardActivity activity;

    /**
     * activity is the owner whose state is read and changed. hostActivity is what the base toggle
     * is bound to.
     */
    NavigationDrawerToggle(WallpaperBoardActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, int open, int close) {
        super(hostActivity, drawerLayout, toolbar, open, close);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawer) {
        super.onDrawerOpened(drawer);
        // While the drawer is open, light status-bar mode is turned off whatever the theme.
        ColorHelper.setLightStatusBar(activity, false);
    }

    @Override
    public void onDrawerClosed(View drawer) {
        super.onDrawerClosed(drawer);
        // Once closed, light status-bar mode follows whether the theme's ripple_color is light.
        int modeColor = ColorHelper.getAttributeColor(activity, R.attr.ripple_color);
        ColorHelper.setLightStatusBar(activity, ColorHelper.isLightColor(modeColor));

        if (activity.selectedNavIndex == 4) {
            // Donate clicked
            activity.selectedNavIndex = activity.previousNavIndex;
            activity.mNavigationView.getMenu().getItem(activity.selectedNavIndex).setChecked(true);
            InAppBillingFragment.showInAppBillingDialog(activity.fragmentManager, activity.navigationConfig.getLicenseKey(), activity.navigationConfig.getDonationProductIds());
            return;
        }
        // Choosing the page already shown changes nothing, e.g. picking favorites (1) while
        // favorites is on screen.
        if (activity.selectedNavIndex == activity.previousNavIndex) return;

        // previousNavIndex is the index that onSaveInstanceState stores and that the next close
        // compares against.
        activity.previousNavIndex = activity.selectedNavIndex;
        activity.showFragment(activity.fragmentForNavIndex(activity.selectedNavIndex));
    }
}
