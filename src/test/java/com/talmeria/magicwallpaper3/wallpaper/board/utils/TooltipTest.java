/*
 * Builds a Tooltip with only a title, anchored to the activity's decor view, shows it, and checks
 * the row its ListPopupWindow renders. The popup is read from the private popup field. The
 * adapter's first row carries the title and hides the description, and the row's button dismisses
 * the popup.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.talmeria.magicwallpaper3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TooltipTest {

    @Test
    public void buildsWithATitleAloneAndItsButtonDismissesIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The app theme is applied before Tooltip.create, so the tooltip is built against that
        // theme rather than the default one.
        activity.setTheme(R.style.AppTheme);
        Tooltip tooltip = Tooltip.create(activity).setTitle(R.string.app_name)
                .setAnchor(activity.getWindow().getDecorView()).build();
        tooltip.show();
        // Idles the main looper so showing completes before the popup is checked.
        shadowOf(getMainLooper()).idle();
        ListPopupWindow popup = ReflectionHelpers.getField(tooltip, "popup");
        assertTrue(popup.isShowing());
        // Asks the adapter for row 0 directly, which builds the view without waiting for the list
        // to lay out.
        View row = popup.getListView().getAdapter().getView(0, null, popup.getListView());
        assertEquals(activity.getString(R.string.app_name), ((TextView) row.findViewById(R.id.content)).getText().toString());
        // No description was set, so the description view is gone.
        assertEquals(View.GONE, row.findViewById(R.id.desc).getVisibility());
        row.findViewById(R.id.button).performClick();
        assertFalse(popup.isShowing());
    }
}
