/*
 * Runs MuzeiActivity's refresh-duration dialog end to end: the chosen number and unit are kept in
 * Preferences as milliseconds, MuzeiService is sent a next-artwork command, the activity finishes,
 * and a second activity reads the kept value back into the picker and unit.
 */
package com.talmeria.magicwallpaper3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.apps.muzei.api.MuzeiArtSource;
import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.services.MuzeiService;
import com.talmeria.magicwallpaper3.wallpaper.board.fragments.dialogs.RefreshDurationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import lib.board.app.content.base.preferences.Preferences;

@RunWith(RobolectricTestRunner.class)
public class MuzeiActivityTest {

    /**
     * Idling lets the dialog fragment's transaction commit, so findFragmentByTag can find it and
     * its dialog exists.
     */
    private static AlertDialog open(MuzeiActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RefreshDurationFragment.TAG)).getDialog();
    }

    @Test
    public void theChosenDurationIsKeptAndTheServiceIsToldToUpdate() {
        // Clearing the Preferences singleton makes it open again on this test's application, so a
        // duration kept by an earlier test does not show.
        ReflectionHelpers.setStaticField(Preferences.class, "instance", null);
        MuzeiActivity activity = Robolectric.buildActivity(MuzeiActivity.class).setup().get();
        AlertDialog dialog = open(activity);
        NumberPicker picker = dialog.findViewById(R.id.number_picker);
        assertEquals(1, picker.getValue()); // an hour until set
        assertTrue(((RadioButton) dialog.findViewById(R.id.hour)).isChecked());

        picker.setValue(45);
        dialog.findViewById(R.id.minute).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 45 on the minute unit is kept as 45 * 60 * 1000 = 2,700,000 ms.
        assertEquals(45 * 60 * 1000L, Preferences.get(activity).getRotateTime());
        Intent update = shadowOf(activity).getNextStartedService();
        assertEquals(MuzeiService.class.getName(), update.getComponent().getClassName());
        assertEquals(MuzeiArtSource.ACTION_HANDLE_COMMAND, update.getAction());
        assertEquals(MuzeiArtSource.BUILTIN_COMMAND_ID_NEXT_ARTWORK, update.getIntExtra(MuzeiArtSource.EXTRA_COMMAND_ID, 0));
        // The activity only hosts the dialog, so confirming ends it.
        assertTrue(activity.isFinishing());

        // Opened again, the kept duration shows in minutes.
        dialog = open(Robolectric.buildActivity(MuzeiActivity.class).setup().get());
        // 2,700,000 ms comes back as 45 with minutes checked, not as 0.75 hour.
        assertEquals(45, ((NumberPicker) dialog.findViewById(R.id.number_picker)).getValue());
        assertTrue(((RadioButton) dialog.findViewById(R.id.minute)).isChecked());
    }
}
