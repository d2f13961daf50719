/*
 * Stand-in for the wallpaper-board library's locale helper (not served here): applies the chosen
 * language to a context's resources.
 */
package b.h.a.c.a.c;

import android.content.Context;
import android.content.res.Configuration;

import b.h.a.c.a.e.a_2;

import java.util.Locale;

public class j {

    public static void e(Context context) {
        String language = a_2.b(context).getLanguage();
        if (language.isEmpty()) return;
        Locale locale = Locale.forLanguageTag(language);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
