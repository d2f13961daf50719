/*
 * Stand-in for the wallpaper-board library's font helper (not served here).
 */
package lib.board.app.content.base.helpers;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceHelper {

    /** The typeface of content text. */
    public static Typeface getRegular(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }
}
