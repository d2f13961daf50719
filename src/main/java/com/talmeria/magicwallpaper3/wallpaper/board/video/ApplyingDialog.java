/*
 * Shows a short confirmation that closes itself once a wallpaper is being applied. The constructor
 * schedules two steps on a handler. After 500 ms the spinner is replaced by a done icon and the
 * applied message, and after 1000 ms the dialog marks itself applied and dismisses. The dismiss
 * override cancels both pending steps when the dialog closes early, so neither step runs against a
 * closed dialog.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talmeria.magicwallpaper3.R;

public class ApplyingDialog extends Dialog {
    private Handler handler = new Handler();
    private boolean applied = false;
    private Runnable hideProgressTask;
    private Runnable dismissTask;

    public ApplyingDialog(final Activity activity) {
        super(activity, R.style.base_dialog_theme);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_applying);
        final View progress = findViewById(R.id.apply_progress);
        final View doneIcon = findViewById(R.id.apply_done_icon);
        final TextView message = (TextView) findViewById(R.id.apply_str);
        this.hideProgressTask = new Runnable() {
            @Override
            public void run() {
                // Both steps return without touching views when the owning activity has already
                // been destroyed.
                if (activity.isDestroyed()) {
                    return;
                }
                progress.setVisibility(View.INVISIBLE);
                doneIcon.setVisibility(View.VISIBLE);
                message.setText(R.string.wallpaper_applied);
            }
        };
        this.handler.postDelayed(this.hideProgressTask, 500);
        this.dismissTask = new Runnable() {
            @Override
            public void run() {
                if (activity.isDestroyed()) {
                    return;
                }
                // Set before dismiss so that the override below skips removing callbacks on this
                // automatic close.
                ApplyingDialog.this.applied = true;
                ApplyingDialog.this.dismiss();
            }
        };
        this.handler.postDelayed(this.dismissTask, 1000);
        // The window is dimmed to half and stretched to full width, with its height fitted to the
        // content.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setDimAmount(0.5f);
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override // android.app.Dialog
    public void dismiss() {
        // An early close, by a back press or a caller, leaves applied false, so both pending steps
        // are removed.
        if (!this.applied) {
            this.handler.removeCallbacks(this.hideProgressTask);
            this.handler.removeCallbacks(this.dismissTask);
        }
        super.dismiss();
    }

}
