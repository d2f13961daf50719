/*
 * Returns a new options builder preset to decode as RGB_565, two bytes a pixel with no alpha, and
 * to follow EXIF rotation.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options shared by the app's image loads.
 */
public class ImageLoaderUtils {

    public static DisplayImageOptions.Builder newOptionsBuilder() {
        return new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true);
    }
}
