package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen density conversions.
 */
public class DensityUtil {

    /** Pixels for the density-independent length on this screen. */
    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
