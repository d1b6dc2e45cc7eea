/*
 * Tests the language list from the parent drawer. Tapping Tamil must save "ta" in
 * `LanguagePreferences`, switch the application's resource locale, toast and finish. It then fakes
 * a fresh start in English, resetting both the default locale and the application resources, and
 * launches the splash activity from the launcher intent. The test expects the splash activity to
 * come up in Tamil, which can only come from the saved preference; the default locale is restored
 * afterwards.
 */
package co.valmera.app.ui.common.settings.lanuage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import app.common.LanguagePreferences;
import co.valmera.app.ui.common.splash.KSplashActivity;
import co.valmera.app.ui.parent.home.ParentHomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The language list (any role's drawer): eight languages; a tap saves it, switches the app's locale and closes; the app starts again in it. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageActivityTest extends ServedTest {
    @Test
    public void pickingTamilSavesItAndChangesTheAppLocaleAlsoAtTheNextStart() throws InterruptedException {
        Backend.loginAs(Backend.PARENT);
        // Opened from the intent the parent drawer's "Change language" entry starts.
        ChangeLanguageActivity screen = Backend.open(ChangeLanguageActivity.class, Backend.fromDrawer(ParentHomeActivity.class, "Change language"));
        RecyclerView list = screen.findViewById(R.id.rv_language);
        // Zero specs are unspecified, so the list measures to its content before being laid out at
        // a fixed size.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Eight languages, with Tamil the third row, at index 2.
        assertEquals(8, list.getAdapter().getItemCount());
        TextView tamil = (TextView) list.getChildAt(2);
        assertEquals("Tamil", tamil.getText().toString());

        tamil.performClick();

        // The choice is persisted and applied to the application context, not just to this screen.
        assertEquals("ta", new LanguagePreferences(screen).getLanguage());
        assertEquals("ta", screen.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The toast formats the chosen language's name into `lanuage_updated`.
        assertEquals(screen.getString(R.string.lanuage_updated, "Tamil"), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // a new start: the process begins in the phone's language, the launcher opens
        Locale phone = Locale.getDefault();
        try {
            // Both the JVM default and the application's resources are reset to English, so only
            // the saved preference can bring back "ta".
            Locale.setDefault(Locale.ENGLISH);
            Resources app = RuntimeEnvironment.getApplication().getResources();
            Configuration english = new Configuration(app.getConfiguration());
            english.setLocale(Locale.ENGLISH);
            app.updateConfiguration(english, app.getDisplayMetrics());
            // The real launcher intent for the package, resolving to `KSplashActivity`, as a fresh
            // start would use.
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("co.valmera.stdy");
            Activity splash = Robolectric.buildActivity(KSplashActivity.class, launcher).setup().get();
            // The splash activity's own resources must already be in Tamil after setup.
            assertEquals("ta", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            // Restored even if an assertion fails, so later tests keep the original default
            // locale.
            Locale.setDefault(phone);
        }
    }
}
