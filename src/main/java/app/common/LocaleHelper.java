/*
 * Two ways to switch the app's language. setLocale changes the passed context's resources in
 * place. onAttach leaves its context alone and builds a new one from the saved code for an
 * activity to wrap. Both also change the process-wide default locale.
 */
package app.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies an app language: the default locale and the given context's resources switch to it.
 */
public class LocaleHelper {

    private LocaleHelper() {
    }

    @SuppressWarnings("deprecation")
    public static Context setLocale(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        // The default locale is shared by the whole process, so any formatting that takes no
        // explicit locale also follows the new language.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy is edited so that the live configuration changes only through
        // updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /**
     * A context in the saved app language (for attachBaseContext); the context itself when none
     * was saved.
     */
    public static Context onAttach(Context context) {
        String language = new LanguagePreferences(context).getLanguage();
        if (language == null) {
            return context;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Unlike setLocale, the passed context is left as it is; only the returned context uses
        // the saved language.
        return context.createConfigurationContext(configuration);
    }
}
