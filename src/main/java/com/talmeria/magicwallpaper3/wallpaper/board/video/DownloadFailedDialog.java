/*
 * Shows a full-width dialog after a download fails, with two exits: a retry button that calls the
 * caller's RetryListener, and a report button that opens a FeedbackDialog on the same context.
 * Both buttons dismiss this dialog after acting. The constructor does all setup, so the dialog is
 * ready as soon as it is built.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talmeria.magicwallpaper3.R;

public class DownloadFailedDialog extends Dialog {

    /**
     * Callback the owner supplies so the retry button can restart the download. It may be null,
     * and then retry only closes the dialog.
     */
    interface RetryListener {
        void onRetry();
    }

    private RetryListener retryListener;

    public DownloadFailedDialog(Context context, RetryListener retryListener) {
        super(context, R.style.base_dialog_theme);
        this.retryListener = retryListener;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_download_failed);

        findViewById(R.id.dialog_download_fail_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != DownloadFailedDialog.this.retryListener) {
                    DownloadFailedDialog.this.retryListener.onRetry();
                }
                dismiss();
            }
        });

        findViewById(R.id.dialog_download_fail_bug_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackDialog feedbackDialog = new FeedbackDialog(DownloadFailedDialog.this.getContext());
                feedbackDialog.show();
                dismiss();
            }
        });

        // Copies the current window attributes first so that only the size changes: the dialog
        // spans the screen width and is as tall as its content, over a 40% dim.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        final Window window = getWindow();
        window.setDimAmount(0.4f);
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
