/*
 * Assigns SettingsFragment's recycler list and toolbar from the recyclerview and toolbar ids of
 * the inflated view. A missing id or wrong class throws, and unbind leaves both fields set.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talmeria.magicwallpaper3.R;

public class SettingsFragment_ViewBinding implements Unbinder {

    public SettingsFragment_ViewBinding(SettingsFragment settingsFragment, View view) {
        settingsFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        settingsFragment.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
    }
}
