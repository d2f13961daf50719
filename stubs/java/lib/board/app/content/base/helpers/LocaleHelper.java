/*
 * Stand-in for the wallpaper-board library's locale helper (not served here): applies the chosen
 * language to a context's resources.
 */
package lib.board.app.content.base.helpers;

import android.content.Context;
import android.content.res.Configuration;

import lib.board.app.content.base.preferences.Preferences;

import java.util.Locale;

public class LocaleHelper {

    public static void setLocale(Context context) {
        String language = Preferences.get(context).getLanguage();
        if (language.isEmpty()) return;
        Locale locale = Locale.forLanguageTag(language);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
