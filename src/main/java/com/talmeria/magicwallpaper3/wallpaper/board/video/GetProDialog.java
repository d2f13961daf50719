/*
 * A dialog with one purchase button. A click calls the given listener, if there is one, and then
 * closes the dialog. The window spans the full width, is as tall as its content, and dims the
 * screen behind it by half.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talmeria.magicwallpaper3.R;

public class GetProDialog extends Dialog{
    public interface PurchaseListener{
        void onPurchaseClicked();
    }

    private PurchaseListener listener;

    public GetProDialog(Context context, PurchaseListener listener) {
        super(context, R.style.base_dialog_theme);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_get_pro);
        this.listener = listener;
        findViewById(R.id.purchase_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only closes the dialog.
                if (GetProDialog.this.listener != null){
                    GetProDialog.this.listener.onPurchaseClicked();
                }
                dismiss();
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setDimAmount(0.5f);
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }
}
