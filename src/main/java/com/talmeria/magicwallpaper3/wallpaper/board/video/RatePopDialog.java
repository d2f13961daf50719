/*
 * Shows a two-step rating prompt anchored to the bottom of the screen. A first yes or no rewrites
 * the title, button labels and click handlers in place, leading to a store step or a feedback
 * step. The feedback step sends an email or opens an in-app dialog, depending on a remote-config
 * flag. The static showAfterPreview picks this dialog or SuperRateDialog from counters in
 * ParallaxSpManager, which each dialog's constructor updates.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.utils.NetworkUtils;
import lib.board.app.content.base.applications.WallpaperBoardApplication;

public class RatePopDialog extends Dialog {

    private TextView yesButton;
    private TextView noButton;
    private TextView titleView;

    public RatePopDialog(Context context) {
        super(context, R.style.base_dialog_theme);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_rate_pop);
        // Incremented at construction, so showAfterPreview's zero test fails once one instance has
        // been built, and later calls take the SuperRateDialog branch.
        int times = ParallaxSpManager.getInstance().getNewRatePopTime();
        ParallaxSpManager.getInstance().setNewRatePopTime(times + 1);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setDimAmount(0.6f);
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        yesButton = (TextView) findViewById(R.id.pop_rate_dialog_yes_btn);
        noButton = (TextView) findViewById(R.id.pop_rate_dialog_no_btn);
        titleView = (TextView) findViewById(R.id.pop_rate_dialog_title);

        // These first handlers are replaced inside showRatePrompt and showFeedbackPrompt, so the
        // same two buttons lead somewhere different on the second tap.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRatePrompt();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFeedbackPrompt();
            }
        });
    }

    /**
     * The main screen's rating prompt, called when it comes back to the front. It asks only once a
     * preview has closed (WallpaperBoardApplication.previewClosed) after a wallpaper was set, and
     * never after a "never ask" tick or an answered super rating: this dialog the first time, then
     * SuperRateDialog at most once a day.
     */
    public static void showAfterPreview(Context context) {
        if (!WallpaperBoardApplication.previewClosed) {
            return;
        }
        // Cleared before the other checks, so each closed preview leads to at most one evaluation,
        // even when nothing ends up shown.
        WallpaperBoardApplication.previewClosed = false;
        ParallaxSpManager sp = ParallaxSpManager.getInstance();
        if (!sp.isSetWallSucc() || sp.isNeverAskRate() || sp.isSuperRateClicked()) {
            return;
        }
        if (sp.getNewRatePopTime() == 0) {
            new RatePopDialog(context).show();
        } else if (System.currentTimeMillis() - sp.getLastSuperRatePopTime() >= DateUtils.DAY_IN_MILLIS) {
            new SuperRateDialog(context).show();
        }
    }

    private void showFeedbackPrompt() {
        titleView.setText(R.string.pop_rate_no_desc);
        yesButton.setText(R.string.pop_rate_ques_ok_btn);
        noButton.setText(R.string.pop_rate_ques_no_btn);

        // The first answer was no. Yes now means "send feedback" and no just closes.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remote config chooses the channel: true goes to the user's mail app, false to
                // the in-app FeedbackNewDialog.
                if (FirebaseRemoteConfig.getInstance().getBoolean("pop_email_feedback")) {
                    sendFeedbackEmail(getContext());
                } else {
                    FeedbackNewDialog dialog = new FeedbackNewDialog(getContext());
                    dialog.show();
                }
                dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void showRatePrompt() {
        titleView.setText(R.string.pop_rate_ok_desc);
        yesButton.setText(R.string.pop_rate_ques_ok_btn);
        noButton.setText(R.string.pop_rate_ques_no_btn);

        // The first answer was yes. Yes now opens this app's store listing and no closes without
        // rating.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkUtils.openPlayStore(getContext(),
                        getContext().getApplicationContext().getPackageName());
                dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Builds a mail intent whose subject is "Feedback - " plus the app name. Its body is two blank
     * lines followed by device details from FeedbackDialog.buildDeviceInfo. The recipient comes
     * from the "feedback_email" remote-config value.
     */
    public void sendFeedbackEmail(Context context) {
        String email = FirebaseRemoteConfig.getInstance().getString("feedback_email");
        String subject = "Feedback - " + context.getString(R.string.app_name);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        // Lets the intent start from a context that is not an activity.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent
                .putExtra(Intent.EXTRA_TEXT, "\n\n" + FeedbackDialog.buildDeviceInfo(context.getApplicationContext()));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        Uri data = Uri.parse("mailto:" + email);
        // The action is switched to SENDTO with a mailto: URI so that mail apps handle the intent.
        emailIntent.setAction(Intent.ACTION_SENDTO);
        emailIntent.setData(data);
        // If no app can take the intent, startActivity throws. The failure is logged under a bug
        // tag and the in-app FeedbackDialog is shown instead.
        try {
            context.startActivity(emailIntent);
        } catch (Exception e) {
            EventLogger.reportBug("PopRateDialog136");
            FeedbackDialog dialog = new FeedbackDialog(getContext());
            dialog.show();
        }
    }
}
