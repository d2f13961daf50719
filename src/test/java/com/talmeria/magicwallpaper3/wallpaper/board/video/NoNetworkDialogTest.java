/*
 * Shows NoNetworkDialog over a plain activity and checks that its layout inflates with a labelled
 * button whose click dismisses it.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.talmeria.magicwallpaper3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkDialogTest {

    @Test
    public void showsFromTheResourcesAndItsButtonDismissesIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NoNetworkDialog dialog = new NoNetworkDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());

        TextView button = dialog.findViewById(R.id.dialog_no_network_btn);
        // A non-empty label shows that the button text was filled in from the layout's resources.
        assertTrue(button.getText().length() > 0);
        button.performClick();

        assertFalse(dialog.isShowing());
    }
}
