/*
 * Shows a rate-or-feedback dialog and counts each time it is built in ParallaxSpManager. Rate
 * opens the app's store page, feedback opens FeedbackNewDialog, and cancel just closes. Every path
 * goes through the overridden dismiss, which stores a permanent "never ask" choice when the
 * checkbox is ticked.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.utils.NetworkUtils;

public class RateDialog extends Dialog {

    private View rateButton;
    private View cancelButton;
    private View feedbackButton;
    private CheckBox dontAskCheckBox;

    public RateDialog(Context context) {
        super(context, R.style.base_dialog_theme);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_rate);
        // Counted at construction, not at show, so an instance that is built but never shown still
        // adds one.
        int times = ParallaxSpManager.getInstance().getRatePopTime();
        ParallaxSpManager.getInstance().setRatePopTime(times + 1);
        EventLogger.reportRateDialogShown();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setDimAmount(0.5f);
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        rateButton = findViewById(R.id.rate_dialog_rate_btn);
        cancelButton = findViewById(R.id.rate_dialog_cancel_btn);
        feedbackButton = findViewById(R.id.rate_dialog_feedback_btn);

        // Read only in dismiss, so its state at closing time is what counts, whichever button was
        // pressed.
        dontAskCheckBox = (CheckBox) findViewById(R.id.rate_dialog_checkbox);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.reportRateDialogOk();
                NetworkUtils.openPlayStore(getContext(),
                        getContext().getApplicationContext().getPackageName());
                dismiss();
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The feedback dialog is shown before this one is dismissed, so the two are
                // briefly on screen together.
                FeedbackNewDialog dialog = new FeedbackNewDialog(getContext());
                dialog.show();
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Every button handler ends in dismiss(), so this check covers all three buttons. Ticking
        // the box and pressing rate both logs the rating and sets never-ask.
        if (dontAskCheckBox.isChecked()) {
            EventLogger.reportRateDialogNever();
            ParallaxSpManager.getInstance().setNeverAskRate(true);
        }
        super.dismiss();
    }
}
