package com.talmeria.magicwallpaper3.wallpaper.board.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;

/**
 * Network state, and the store and link intents that need it.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the app's store page, in the store app when there is one, else on the web.
     */
    public static void openPlayStore(Context context, String packageName) {
        if (!startIntent(context, Intent.ACTION_VIEW, "market://details?id=" + packageName, null)) {
            startIntent(context, Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=" + packageName, null);
        }
    }

    /**
     * Starts an activity for the action and link, in the given package when one is named. Returns
     * false when nothing handles it.
     */
    public static boolean startIntent(Context context, String action, String uri, String packageName) {
        Intent intent = new Intent(action, Uri.parse(uri));
        if (packageName != null) intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Total bytes of the files under the folder. */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) return 0;
        for (File file : files) {
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }
}
