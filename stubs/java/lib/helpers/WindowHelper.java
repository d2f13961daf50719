/*
 * Stand-in for the helpers library's window helper (not served here): orientation lock, system
 * bar heights and the soft keyboard.
 */
package lib.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class WindowHelper {

    public enum Orientation {
        PORTRAIT_ONLY
    }

    /** Locks the activity to the given orientation. */
    public static void setScreenOrientation(Activity activity, Orientation orientation) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Height of the navigation bar in pixels, 0 when the system has none. */
    public static int getNavigationBarHeight(Context context) {
        return dimension(context, "navigation_bar_height");
    }

    /** Height of the status bar in pixels. */
    public static int getStatusBarHeight(Context context) {
        return dimension(context, "status_bar_height");
    }

    /** Hides the soft keyboard of the activity's window, and clears the focus when asked. */
    public static void hideSoftKeyboard(Activity activity, boolean clearFocus) {
        View focus = activity.getCurrentFocus();
        if (focus == null) return;
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        if (clearFocus) focus.clearFocus();
    }

    private static int dimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
