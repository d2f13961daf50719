/*
 * Drives the wallpaper browser activity under Robolectric against three stored wallpapers, two of
 * them in the Space category. Each test launches the activity through start, using the fragmentId
 * extra to pick the screen: 1 for search, 0 for a category. It then reads the visible card names
 * from the recycler view. The search test checks filtering and a two-step back press, and the
 * category test checks the list and the toolbar texts.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import lib.board.app.content.base.databases.Database;
import lib.board.app.content.base.models.Wallpaper;

import com.talmeria.magicwallpaper3.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperBoardBrowserActivityTest {

    @Before
    public void storeWallpapers() {
        // Seeding runs before every test, and the order given here, Sunrise, Moon, Nebula, is the
        // order both tests expect on screen.
        Database.get(RuntimeEnvironment.getApplication()).addWallpapers(Arrays.asList(
                new Wallpaper("Sunrise", "Nature", "http://localhost:1/sunrise.jpg", null, null, null, false, false, false),
                new Wallpaper("Moon", "Space", "http://localhost:1/moon.jpg", null, null, null, false, false, false),
                new Wallpaper("Nebula", "Space", "http://localhost:1/nebula.jpg", null, null, null, false, false, false)));
    }

    private static WallpaperBoardBrowserActivity start(Intent intent) {
        // Setting the component here lets callers build the intent with extras only.
        intent.setClass(RuntimeEnvironment.getApplication(), WallpaperBoardBrowserActivity.class);
        // setup() takes the activity through create, start and resume, and the idle below drains
        // posted main-looper work so the list is laid out before the caller reads it.
        WallpaperBoardBrowserActivity activity = Robolectric.buildActivity(WallpaperBoardBrowserActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Joins the name text of each attached child view, not of each adapter item, so only rows that
     * are laid out are counted.
     */
    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every name is followed by a space, and the trim below drops the last one; with no
            // children the result is "".
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void searchFiltersByTheQueryAndBackClearsItBeforeLeaving() {
        WallpaperBoardBrowserActivity activity = start(new Intent().putExtra("fragmentId", 1));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals("Sunrise Moon Nebula", names(list));

        ((EditText) activity.findViewById(R.id.search_input)).setText("SPA");
        // The filtered list is delivered through the main looper, so it is idled before the names
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Moon Nebula", names(list));
        ((EditText) activity.findViewById(R.id.search_input)).setText("moo");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Moon", names(list));

        // With a query entered, the first back press is expected to clear it and show the full
        // list again instead of finishing.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) activity.findViewById(R.id.search_input)).getText().toString());
        assertEquals("Sunrise Moon Nebula", names(list));
        assertFalse(activity.isFinishing());

        // With the query already empty, the next back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void categoryShowsOnlyItsOwnWallpapers() {
        // The category extra becomes the toolbar title and the count extra the subtitle, so a
        // count of 2 reads "2 wallpapers".
        WallpaperBoardBrowserActivity activity = start(new Intent().putExtra("fragmentId", 0)
                .putExtra("category", "Space").putExtra("count", 2));

        assertEquals("Moon Nebula", names(activity.findViewById(R.id.recyclerview)));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Space", toolbar.getTitle());
        assertEquals("2 wallpapers", toolbar.getSubtitle());
    }
}
