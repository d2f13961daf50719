/*
 * Checks the favourites page against two stored wallpapers. A star tapped on the wallpapers grid
 * should make that wallpaper the only favourite card, and with no favourites the empty image
 * should show. Both fragments are hosted through CollectionFragmentTest.host, and the favourite is
 * set through the card's view rather than the database.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import lib.board.app.content.base.databases.Database;
import lib.board.app.content.base.models.Wallpaper;

import com.talmeria.magicwallpaper3.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {

    @Before
    public void storeWallpapers() {
        Database database = Database.get(RuntimeEnvironment.getApplication());
        // An empty list is stored first, then the two wallpapers this test class reads.
        database.addWallpapers(new ArrayList<>());
        database.addWallpapers(Arrays.asList(
                new Wallpaper("Sunrise", "Nature", "http://localhost:1/sunrise.jpg", null, null, null, false, false, false),
                new Wallpaper("Moon", "Space", "http://localhost:1/moon.jpg", null, null, null, false, false, false)));
    }

    @Test
    public void aCardsStarFillsThePageWhoseCardOpensThePreview() {
        RecyclerView grid = CollectionFragmentTest.host(new WallpapersFragment()).findViewById(R.id.recyclerview);
        // Child 1 is the Moon card, so its favourite view marks Moon.
        grid.getChildAt(1).findViewById(R.id.favorite).performClick();

        // A fresh host shows the favourites fragment, which reads from the same database the star
        // was written to.
        AppCompatActivity activity = CollectionFragmentTest.host(new FavoritesFragment());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(1, list.getChildCount());
        assertEquals("Moon", CollectionFragmentTest.nameAt(list, 0));
        // The empty image is hidden once the list has a card.
        assertEquals(View.GONE, activity.findViewById(R.id.favorite_empty).getVisibility());
        list.getChildAt(0).performClick();
        // Tapping the favourite card starts an activity whose url extra is that wallpaper's image
        // URL.
        assertEquals("http://localhost:1/moon.jpg", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void withoutFavouritesThePageShowsTheEmptyImage() {
        AppCompatActivity activity = CollectionFragmentTest.host(new FavoritesFragment());

        // With nothing starred, the adapter is empty and the empty image is visible.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favorite_empty).getVisibility());
    }
}
