/*
 * Stand-in for the helpers library's soft-keyboard helper (not served here): once enabled, it
 * pads the bottom of a view by the height that the soft keyboard covers.
 */
package lib.helpers;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardHelper {
    private final Activity activity;
    private final View view;

    public SoftKeyboardHelper(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /** Enables the padding. */
    public void enable() {
        final View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int covered = decor.getRootView().getHeight() - visible.bottom;
                int bottom = covered > decor.getRootView().getHeight() / 4 ? covered : 0;
                if (view.getPaddingBottom() != bottom) {
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
                }
            }
        });
    }
}
