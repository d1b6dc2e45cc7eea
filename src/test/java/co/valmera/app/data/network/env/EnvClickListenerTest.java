/*
 * Checks the environment picker's click listener. A click on one of the radio buttons selects the
 * environment at that button's offset from the base id. It checks only that button, shows only its
 * URL container, and switches the base URL to that environment's primary URL. deleteSavedConfig
 * runs first, so each test starts from the default config with index 0 selected.
 */
package co.valmera.app.data.network.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnvClickListenerTest {

    @Test
    public void clickSelectsThatEnvironmentAndShowsOnlyItsUrls() {
        Context context = RuntimeEnvironment.getApplication();
        BuildEnvironment environment = new BuildEnvironment(context);
        environment.deleteSavedConfig();
        RadioButton first = new RadioButton(context);
        RadioButton second = new RadioButton(context);
        // Ids run consecutively from the base id 19830 given to the listener, so the second
        // button's index is 19831 - 19830 = 1.
        first.setId(19830);
        second.setId(19831);
        first.setChecked(true);
        View firstUrls = new LinearLayout(context);
        View secondUrls = new LinearLayout(context);
        secondUrls.setVisibility(View.GONE);
        List<RadioButton> buttons = Arrays.asList(first, second);
        List<View> containers = Arrays.asList(firstUrls, secondUrls);

        new EnvClickListener(environment, 19830, buttons, containers).onClick(second);

        assertEquals(1, environment.getConfig().getSelectedIndex());
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        assertEquals(View.GONE, firstUrls.getVisibility());
        assertEquals(View.VISIBLE, secondUrls.getVisibility());
        assertEquals(BuildInfoUtils.getPrimaryUrl(environment.getConfig().getEnvironments().get(1)), environment.getBaseUrl());
    }

    @Test
    public void clickOnAnIdOutsideTheListChangesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        BuildEnvironment environment = new BuildEnvironment(context);
        environment.deleteSavedConfig();
        RadioButton stray = new RadioButton(context);
        // This id is 7 past the base, so its index falls outside the one-button list. The click is
        // ignored and index 0 stays selected.
        stray.setId(19830 + 7);

        new EnvClickListener(environment, 19830, Arrays.asList(new RadioButton(context)), Arrays.asList(new LinearLayout(context)))
                .onClick(stray);

        assertEquals(0, environment.getConfig().getSelectedIndex());
    }
}
