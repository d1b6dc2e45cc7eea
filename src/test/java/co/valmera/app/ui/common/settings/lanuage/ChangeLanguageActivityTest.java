package co.valmera.app.ui.common.settings.lanuage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.common.LanguagePreferences;
import co.valmera.app.ui.parent.home.ParentHomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The language list (any role's drawer): eight languages; a tap saves it, switches the app's locale and closes. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageActivityTest extends ServedTest {
    @Test
    public void pickingHindiSavesItAndChangesTheAppLocale() throws InterruptedException {
        Backend.loginAs(Backend.PARENT);
        ChangeLanguageActivity screen = Backend.open(ChangeLanguageActivity.class, Backend.fromDrawer(ParentHomeActivity.class, "Change language"));
        RecyclerView list = screen.findViewById(R.id.rv_language);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(8, list.getAdapter().getItemCount());
        TextView hindi = (TextView) list.getChildAt(1);
        assertEquals("Hindi", hindi.getText().toString());

        hindi.performClick();

        assertEquals("hi", new LanguagePreferences(screen).getLanguage());
        assertEquals("hi", screen.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(screen.getString(R.string.lanuage_updated, "Hindi"), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
