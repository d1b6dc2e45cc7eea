/*
 * Keeps one string, the chosen locale code, in a private SharedPreferences file that
 * LocaleHelper.onAttach reads back through getLanguage.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app language the user picked (a locale code such as "en" or "hi"), kept across launches.
 */
public class LanguagePreferences {
    private static final String PREF_NAME = "valmera_language";
    private static final String KEY_LANGUAGE = "language";

    private final SharedPreferences prefs;

    public LanguagePreferences(Context context) {
        // Because it goes through the application context, every instance uses the same file,
        // whichever activity creates it.
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveLanguage(String languageCode) {
        // apply() writes to disk in the background, but a getLanguage call made right after
        // already sees the new code.
        prefs.edit().putString(KEY_LANGUAGE, languageCode).apply();
    }

    /**
     * The saved code, or null when the user never picked one.
     */
    public String getLanguage() {
        return prefs.getString(KEY_LANGUAGE, null);
    }
}
