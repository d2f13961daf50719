/*
 * Hosts one of two pages chosen by a fragmentId value: 0 shows the wallpapers of a category
 * together with a count, 1 shows search, and any other id finishes the screen. The id, category
 * and count come first from saved state and then from the launch intent, whose extras win.
 * onNewIntent reloads the page from new extras. In search, back first clears a non-empty query.
 * Theme, portrait lock and locale are applied on create and again on configuration changes.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lib.helpers.SoftKeyboardHelper;
import lib.board.app.content.base.helpers.LocaleHelper;

import butterknife.ButterKnife;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.fragments.CategoryWallpapersFragment;
import com.talmeria.magicwallpaper3.wallpaper.board.fragments.WallpaperSearchFragment;
import lib.helpers.ColorHelper;
import lib.helpers.WindowHelper;
import lib.board.app.content.base.preferences.Preferences;

public class WallpaperBoardBrowserActivity extends AppCompatActivity {

    /**
     * Category name and count handed to the category page; the count reads as 0 when absent.
     */
    private String category;
    private int count;

    private FragmentManager fragmentManager;
    /**
     * Set to "wallpaperSearch" when the search page loads; onBackPressed finds that page by this
     * tag.
     */
    private String fragmentTag;
    /**
     * 0 for category, 1 for search. With no extra and no saved state it stays 0, so the category
     * page shows.
     */
    private int fragmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the new theme style
        super.setTheme(Preferences.get(this).isDarkTheme() ? R.style.BrowserThemeDark : R.style.BrowserTheme);
        // The theme was set before this call so that the window and the views inflated below pick
        // it up.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper_browser);

        ButterKnife.bind(this);

        // Light status-bar mode follows whether the theme's primary colour is light; for example,
        // a light primary gets dark icons.
        ColorHelper.setLightStatusBar(this, ColorHelper.isLightColor(ColorHelper.getAttributeColor(this, R.attr.colorPrimary)));
        WindowHelper.setScreenOrientation(this, WindowHelper.Orientation.PORTRAIT_ONLY);
        new SoftKeyboardHelper(this, findViewById(R.id.container)).enable();

        fragmentManager = getSupportFragmentManager();
        // Extras are read after saved state, so they win whenever present; saved values matter
        // only when the intent carries none.
        if (savedInstanceState != null) {
            this.fragmentId = savedInstanceState.getInt("fragmentId");
            this.category = savedInstanceState.getString("category");
            this.count = savedInstanceState.getInt("count");
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 for a missing key, which selects the category page.
            this.fragmentId = extras.getInt("fragmentId");
            this.category = extras.getString("category");
            this.count = extras.getInt("count");
        }

        loadFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An intent without extras is ignored, and the current page stays.
        if (intent != null && intent.getExtras() != null) {
            // setIntent makes getIntent return this intent, so a later recreation reads these
            // extras rather than the first ones.
            setIntent(intent);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.fragmentId = extras.getInt("fragmentId");
                this.category = extras.getString("category");
                this.count = extras.getInt("count");
            }

            // Replaces the shown page, even when the id is unchanged.
            loadFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null category is left out; on restore, getString then returns null just the same.
        if (this.category != null)
            outState.putString("category", this.category);

        outState.putInt("count", this.count);
        outState.putInt("fragmentId", this.fragmentId);

        super.onSaveInstanceState(outState);
    }

    private void loadFragment() {
        Fragment fragment = null;
        if (this.fragmentId == 0) {
            fragment = CategoryWallpapersFragment.newInstance(this.category, this.count);
        } else if (this.fragmentId == 1) {
            fragmentTag = "wallpaperSearch";
            fragment = new WallpaperSearchFragment();
        }
        // Any fragmentId other than 0 or 1 closes the screen without showing a page.
        if (fragment == null) {
            finish();
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes the current page, so the container holds one page at a time.
        transaction.replace(R.id.container, fragment, fragmentTag);

        // If commit() throws, commitAllowingStateLoss() is tried instead.
        try {
            transaction.commit();
        } catch (Exception e) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // Only the search page gets special back handling: with the query "cat", the first back
        // clears it and the second leaves the screen.
        if (this.fragmentId == 1) {
            Fragment wallpaperSearchFragment = this.fragmentManager.findFragmentByTag("wallpaperSearch");

            // If the search fragment cannot be found, back falls through to leaving the screen.
            if (wallpaperSearchFragment != null && !((WallpaperSearchFragment) wallpaperSearchFragment).isSearchQueryEmpty()) {
                ((WallpaperSearchFragment) wallpaperSearchFragment).filterSearch("");
            } else {
                super.onBackPressed();
                // A fade replaces the default exit animation when leaving from search.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The portrait lock and the locale are applied again after every configuration change.
        WindowHelper.setScreenOrientation(this, WindowHelper.Orientation.PORTRAIT_ONLY);
        LocaleHelper.setLocale(this);
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard while the window still exists.
        WindowHelper.hideSoftKeyboard(this, true);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleHelper.setLocale is applied to the incoming context before the base class attaches it.
        LocaleHelper.setLocale(newBase);
        super.attachBaseContext(newBase);
    }
}
