/*
 * Drives the app's rating dialogs inside a Robolectric activity and checks where each answer
 * leads: a store intent, a feedback dialog, a mail intent or nothing. It also checks the counters
 * and flags each answer writes through ParallaxSpManager. Every test starts from a new
 * ParallaxSpManager bound to the test application. Started intents are read off the application's
 * queue, so each check sees only what the step just before it launched.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.RemoteConfigValues;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import lib.board.app.content.base.applications.WallpaperBoardApplication;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogsTest {
    private static final String STORE = "market://details?id=com.talmeria.magicwallpaper3";
    private Activity activity;
    private ParallaxSpManager sp;

    @Before
    public void setUp() {
        // Cleared before init so this test gets its own manager over this test's application.
        ParallaxSpManager.instance = null;
        ParallaxSpManager.init(RuntimeEnvironment.getApplication());
        sp = ParallaxSpManager.getInstance();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** The settings singleton outlives the test: let the next one start afresh. */
    @After
    public void tearDown() {
        ParallaxSpManager.instance = null;
    }

    /**
     * Takes the oldest recorded activity start off the queue, or null when none is queued, so a
     * start is seen once and null means the last click launched nothing.
     */
    private Intent started() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void rateDialogOpensStoreOrFeedbackAndItsTickStopsPrompts() {
        RateDialog dialog = new RateDialog(activity);
        dialog.show();
        // Showing the dialog counts one prompt by itself.
        assertEquals(1, sp.getRatePopTime());
        click(dialog, R.id.rate_dialog_rate_btn);
        assertEquals(STORE, started().getDataString());
        // Going to the store leaves never-ask unset; only the ticked box below sets it.
        assertFalse(sp.isNeverAskRate());

        dialog = new RateDialog(activity);
        dialog.show();
        ((CheckBox) dialog.findViewById(R.id.rate_dialog_checkbox)).setChecked(true);
        click(dialog, R.id.rate_dialog_feedback_btn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackNewDialog);
        assertFalse(dialog.isShowing());
        assertTrue(sp.isNeverAskRate());
    }

    @Test
    public void ratePopYesLeadsToStoreAndNoToFeedbackAsConfigSays() throws Exception {
        RatePopDialog dialog = new RatePopDialog(activity);
        dialog.show();
        // The first yes launches nothing; only a second yes on the same dialog opens the store.
        click(dialog, R.id.pop_rate_dialog_yes_btn);
        assertNull(started());
        click(dialog, R.id.pop_rate_dialog_yes_btn);
        assertEquals(STORE, started().getDataString());

        dialog = new RatePopDialog(activity);
        dialog.show();
        // No then yes leads to the in-app feedback dialog while pop_email_feedback is unset, and
        // the rate pop closes.
        click(dialog, R.id.pop_rate_dialog_no_btn);
        click(dialog, R.id.pop_rate_dialog_yes_btn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackNewDialog);
        assertFalse(dialog.isShowing());

        // With pop_email_feedback set to true, the same no-then-yes path starts a mailto intent
        // instead.
        RemoteConfigValues.set("pop_email_feedback", "true");
        dialog = new RatePopDialog(activity);
        dialog.show();
        click(dialog, R.id.pop_rate_dialog_no_btn);
        click(dialog, R.id.pop_rate_dialog_yes_btn);
        assertEquals("mailto:feedback@example.com", started().getDataString());
    }

    /**
     * Shows a new SuperRateDialog, taps the star view with the given id (0 taps none) and presses
     * rate; the dialog is returned so callers can check whether it closed.
     */
    private SuperRateDialog rate(int star) {
        SuperRateDialog dialog = new SuperRateDialog(activity);
        dialog.show();
        if (star != 0) {
            click(dialog, star);
        }
        click(dialog, R.id.rate_btn);
        return dialog;
    }

    @Test
    public void superRateLevelsChooseStoreAnsweredOrFeedback() {
        // No star yet: the button does nothing.
        assertTrue(rate(0).isShowing());

        // Two stars close the dialog and hand over to FeedbackSuperDialog without marking the
        // super rate answered or starting anything.
        Dialog dialog = rate(R.id.rate_star2);
        assertFalse(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackSuperDialog);
        assertFalse(sp.isSuperRateClicked());
        assertNull(started());

        // Four stars mark it answered but open nothing: no new dialog and no activity; five stars
        // go to the store.
        rate(R.id.rate_star4);
        assertTrue(sp.isSuperRateClicked());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SuperRateDialog);
        assertNull(started());

        rate(R.id.rate_star5);
        assertEquals(STORE, started().getDataString());
    }

    /** Runs the main screen's trigger after a preview closed; returns the dialog then showing. */
    private Dialog afterPreview() {
        // The trigger must clear this flag whether or not it shows a dialog.
        WallpaperBoardApplication.previewClosed = true;
        Dialog before = ShadowDialog.getLatestDialog();
        RatePopDialog.showAfterPreview(activity);
        assertFalse(WallpaperBoardApplication.previewClosed);
        Dialog after = ShadowDialog.getLatestDialog();
        // Identity check: an unchanged latest dialog means nothing new was shown, reported as
        // null.
        return after == before ? null : after;
    }

    @Test
    public void mainScreenAsksAfterAWallpaperWasSetUntilNeverAskOrAnswered() {
        // Without a closed preview nothing shows, and with no wallpaper set yet a closed preview
        // shows nothing either.
        WallpaperBoardApplication.previewClosed = false;
        RatePopDialog.showAfterPreview(activity);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(afterPreview());

        sp.setSetWallSucc(true);
        // The first eligible trigger shows RatePopDialog and counts it; later ones move on to
        // SuperRateDialog.
        assertTrue(afterPreview() instanceof RatePopDialog);
        assertEquals(1, sp.getNewRatePopTime());
        assertTrue(afterPreview() instanceof SuperRateDialog);
        // At most once a day.
        assertNull(afterPreview());
        // Zeroing the last super-rate time lifts the daily limit; this second showing brings the
        // count to 2.
        sp.setLastSuperRatePopTime(0);
        assertTrue(afterPreview() instanceof SuperRateDialog);
        assertEquals(2, sp.getSuperRatePopTime());

        // With the limit lifted, never-ask alone blocks the prompt, and so does an answered super
        // rate once never-ask is cleared.
        sp.setLastSuperRatePopTime(0);
        sp.setNeverAskRate(true);
        assertNull(afterPreview());
        sp.setNeverAskRate(false);
        sp.setSuperRateClicked();
        assertNull(afterPreview());
    }
}
