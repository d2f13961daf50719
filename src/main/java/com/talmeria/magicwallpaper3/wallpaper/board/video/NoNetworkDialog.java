/*
 * Builds a dialog that tells the user there is no network, spans the full screen width at content
 * height, and closes through its button, while touches outside it do not dismiss it.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talmeria.magicwallpaper3.R;

public class NoNetworkDialog extends Dialog {
    public NoNetworkDialog(Context context) {
        super(context, R.style.base_dialog_theme);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_no_network);
        findViewById(R.id.dialog_no_network_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NoNetworkDialog.this.dismiss();
            }
        });
        // Copying the window's current attributes first keeps the theme's other settings, so only
        // the width and height are overridden.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setDimAmount(0.4f);
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
