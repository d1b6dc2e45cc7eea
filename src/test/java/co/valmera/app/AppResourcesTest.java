/*
 * Checks that Robolectric loads the app's manifest and resources: the package name, the
 * application class and a string resource all resolve as in the built app.
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.stdy.R;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void manifestAndResourcesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("co.valmera.stdy", context.getPackageName());
        assertEquals(ValmeraApplication.class, context.getClass());
        assertEquals("Pick a date", context.getString(R.string.pick_a_date));
    }
}
