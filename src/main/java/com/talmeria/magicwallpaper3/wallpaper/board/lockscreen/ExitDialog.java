/*
 * The constructor builds the whole dialog: the exit layout, two lines shown or hidden by the
 * flags, a cancel button that only dismisses and an OK button that calls the listener. The window
 * then takes the full screen width at the height of its content.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talmeria.magicwallpaper3.R;

/**
 * Asks before the lock screen is turned off. The flags show the line naming the screen it is asked
 * from; the listener runs only on OK.
 */
public class ExitDialog extends Dialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    public ExitDialog(Context context, final ConfirmListener listener, boolean charging, boolean locker) {
        super(context, R.style.base_dialog_theme);
        // A touch outside closes the dialog like cancel, without calling the listener.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.dialog_exit_charging).setVisibility(charging ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_exit_locker).setVisibility(locker ? View.VISIBLE : View.GONE);

        findViewById(R.id.dialog_exit_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_exit_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, and it must not be null, or a press on OK
                // throws.
                listener.onConfirm();
                dismiss();
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        // Dims what lies behind the dialog to half.
        window.setDimAmount(0.5f);
        // Copying the current attributes keeps the window's other settings when only width and
        // height are changed.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
