/*
 * Shows a one-button tip dialog that only that button closes, since touches outside are ignored.
 * Its window spans the full screen width, is as tall as its content and lightly dims what lies
 * behind it.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talmeria.magicwallpaper3.R;

public class ParallaxTipDialog extends Dialog {

    public ParallaxTipDialog(Context context) {
        super(context, R.style.base_dialog_theme);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_parallax_tip);
        findViewById(R.id.dialog_parallax_tip_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The current window attributes are copied first so the theme's other settings survive,
        // and only width and height are overridden before writing them back.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setDimAmount(0.2f);
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
