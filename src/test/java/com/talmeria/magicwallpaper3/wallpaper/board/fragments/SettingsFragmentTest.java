/*
 * Opens the licensed main activity, chooses a drawer item through the navigation menu, and checks
 * the settings and about pages. open builds and resumes the activity and runs the menu action with
 * the drawer open. It then closes the drawer without animation and drains the main looper so the
 * chosen page is on screen, and stop tears the controller down after each test. The settings test
 * taps rows by adapter position: 0 toggles the dark theme, 1 opens the language dialog and 2 the
 * licences dialog.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.activities.LicensedMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import lib.board.app.content.base.preferences.Preferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private ActivityController<LicensedMainActivity> controller;

    private LicensedMainActivity open(int itemId) {
        controller = Robolectric.buildActivity(LicensedMainActivity.class).setup();
        LicensedMainActivity activity = controller.get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens and closes the drawer without animation, so its state changes at
        // once instead of over later frames.
        drawer.openDrawer(GravityCompat.START, false);
        activity.<NavigationView>findViewById(R.id.navigation_view).getMenu().performIdentifierAction(itemId, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    private static void tapRow(LicensedMainActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would make this call throw.
        activity.<RecyclerView>findViewById(R.id.recyclerview).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsToggleTheThemeChooseTheLanguageAndShowTheLicences() {
        LicensedMainActivity activity = open(R.id.navigation_view_settings);
        Preferences preferences = Preferences.get(activity);
        // Both preferences are put into a known state first, so the tap on row 0 turns the dark
        // theme on.
        preferences.setDarkTheme(false);
        preferences.setLanguage("");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The settings list is expected to hold three rows: theme, language and licences.
        assertEquals(3, list.getAdapter().getItemCount());

        tapRow(activity, 0);
        assertTrue(preferences.isDarkTheme());
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.<CheckBox>findViewById(R.id.checkbox).isChecked());
        // Set back to light after the check.
        preferences.setDarkTheme(false);

        tapRow(activity, 2);
        // Each dialog is found by its fragment tag, "licenses" here and "languages" below.
        DialogFragment licenses = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("licenses");
        WebView webView = licenses.getDialog().findViewById(R.id.webview);
        // The licences dialog is expected to load the licenses.html page from the app's assets.
        assertEquals("file:///android_asset/licenses.html", shadowOf(webView).getLastLoadedUrl());
        licenses.dismiss();

        tapRow(activity, 1);
        DialogFragment languages = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("languages");
        ListView languageList = languages.getDialog().findViewById(R.id.listview);
        // Clicking the first language is expected to store "en" and switch the activity's first
        // locale to it.
        languageList.performItemClick(null, 0, 0);
        assertEquals("en", preferences.getLanguage());
        assertEquals("en", activity.getResources().getConfiguration().getLocales().get(0).toString());
        // Reset to the empty language the test started from.
        preferences.setLanguage("");
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        LicensedMainActivity activity = open(R.id.navigation_view_about);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutFragment);
        // The about page shows the version text as "Version 1.0".
        assertEquals("Version 1.0", activity.<TextView>findViewById(R.id.about_version).getText().toString());
    }
}
