/*
 * Saves the language "hi", applies it with LocaleHelper, and checks that the JVM default, the
 * application's resources and a context from onAttach all report it.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * A picked language is kept and switches the app's locale.
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {
    /**
     * The default locale is captured before the test and restored after it, so later tests don't
     * run with "hi".
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(before);
    }

    @Test
    public void pickedLanguageIsKeptAndApplied() {
        Context app = RuntimeEnvironment.getApplication();
        new LanguagePreferences(app).saveLanguage("hi");

        // A fresh LanguagePreferences reads the value back, so the check covers what was stored
        // rather than an in-memory copy.
        LocaleHelper.setLocale(app, new LanguagePreferences(app).getLanguage());

        assertEquals("hi", Locale.getDefault().getLanguage());
        assertEquals("hi", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("hi", LocaleHelper.onAttach(app).getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
