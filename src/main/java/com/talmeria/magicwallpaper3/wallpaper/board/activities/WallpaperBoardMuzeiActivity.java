package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.apps.muzei.api.MuzeiArtSource;
import com.talmeria.magicwallpaper3.wallpaper.board.fragments.dialogs.RefreshDurationFragment;

/**
 * Muzei's settings screen for the art source: the refresh duration dialog alone.
 */
public abstract class WallpaperBoardMuzeiActivity extends AppCompatActivity {

    /**
     * The art source service that these settings belong to.
     */
    public abstract Class<?> getServiceClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            new RefreshDurationFragment().show(getSupportFragmentManager(), RefreshDurationFragment.TAG);
        }
    }

    /**
     * Called once a new refresh duration is kept: the source publishes its next picture and
     * counts the new duration from now.
     */
    public void onRefreshDurationSet() {
        startService(new Intent(this, getServiceClass())
                .setAction(MuzeiArtSource.ACTION_HANDLE_COMMAND)
                .putExtra(MuzeiArtSource.EXTRA_COMMAND_ID, MuzeiArtSource.BUILTIN_COMMAND_ID_NEXT_ARTWORK));
    }
}
