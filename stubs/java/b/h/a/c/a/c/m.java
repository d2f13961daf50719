/*
 * Stand-in for the wallpaper-board library's font helper (not served here).
 */
package b.h.a.c.a.c;

import android.content.Context;
import android.graphics.Typeface;

public class m {

    /** The typeface of content text. */
    public static Typeface c(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }
}
