/*
 * Stand-in for the wallpaper-board library's preferences (not served here).
 */
package lib.board.app.content.base.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private static Preferences instance;
    private final SharedPreferences prefs;

    private Preferences(Context context) {
        prefs = context.getSharedPreferences("wallpaper_board_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized Preferences get(Context context) {
        if (instance == null) {
            instance = new Preferences(context.getApplicationContext());
        }
        return instance;
    }

    /** Whether the dark theme is on. */
    public boolean isDarkTheme() {
        return prefs.getBoolean("dark_theme", false);
    }

    public void setDarkTheme(boolean darkTheme) {
        prefs.edit().putBoolean("dark_theme", darkTheme).apply();
    }

    /** The chosen language tag, empty for the system's. */
    public String getLanguage() {
        return prefs.getString("language", "");
    }

    public void setLanguage(String language) {
        prefs.edit().putString("language", language).apply();
    }

    /** How long each Muzei picture shows, in milliseconds: an hour until set. */
    public long getRotateTime() {
        return prefs.getLong("rotate_time", 60 * 60 * 1000L);
    }

    public void setRotateTime(long rotateTime) {
        prefs.edit().putLong("rotate_time", rotateTime).apply();
    }
}
