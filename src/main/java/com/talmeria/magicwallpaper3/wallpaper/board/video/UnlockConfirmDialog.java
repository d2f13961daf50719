/*
 * Shows a confirm dialog for unlocking. OK runs the caller's OnConfirmListener when one was given
 * and then closes. Cancel or a touch outside just closes without calling it.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.talmeria.magicwallpaper3.R;

public class UnlockConfirmDialog extends Dialog {

    private Button okButton;
    private Button cancelButton;
    private OnConfirmListener listener;

    public UnlockConfirmDialog(Context context, OnConfirmListener listener) {
        super(context, R.style.base_dialog_theme);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_unlock_confrim);
        // May be null, and OK then only dismisses.
        this.listener = listener;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setDimAmount(0.5f);
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        okButton = (Button) findViewById(R.id.unlock_ok_btn);
        cancelButton = (Button) findViewById(R.id.unlock_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UnlockConfirmDialog.this.listener != null) {
                    // The callback runs before dismiss, so the dialog is still showing while the
                    // listener works.
                    UnlockConfirmDialog.this.listener.onConfirm();
                }
                dismiss();
            }
        });
    }

    /**
     * Implemented by the caller to act on the confirmation. It is called at most once per OK tap,
     * from the click handler.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
