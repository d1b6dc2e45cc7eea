/*
 * Tests Level1Fragment hosted in a bare FragmentActivity whose Listener records the credential
 * onContinue passes on; null there means the input was refused. open builds OrgSettings with the
 * given loginType, adds the fragment with commitNow so its view exists at once, and returns it.
 * Each test then types into et_contact or sets the navigation flow before calling onContinue, and
 * checks the error view, the login type or what the host received.
 */
package co.valmera.app.ui.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.stdy.R;
import kotlin.Pair;

/**
 * Level 1 of the bottom-sheet login passes on only a valid number or email of the login type
 * shown, and a login type or credential from its caller sets what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Level1FragmentTest {

    /**
     * Captures the last credential passed on; it stays null while the fragment refuses input.
     */
    public static class Host extends FragmentActivity implements Level1Fragment.Listener {
        String received;

        @Override
        public void onCredentialsReceived(String credentials) {
            received = credentials;
        }
    }

    /**
     * Login type 0 shows the number check in these tests. The fragment is built from settings
     * through Companion.newInstance.
     */
    private Level1Fragment open(Host host, int loginType) {
        OrgSettingsResponse.OrgSettings settings = new OrgSettingsResponse.OrgSettings();
        settings.loginType = loginType;
        settings.toShowAlternateOption = 1;
        Level1Fragment fragment = Level1Fragment.Companion.newInstance(settings);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void wrongNumberShowsCheckMessageAndGoesNowhere() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The five-digit "98765" is refused. The error view becomes visible with
        // check_entered_number and the listener is never called.
        Level1Fragment fragment = open(host, 0);
        View view = fragment.requireView();
        ((EditText) view.findViewById(R.id.et_contact)).setText("98765");

        fragment.onContinue();

        TextView error = view.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(host.getString(R.string.check_entered_number), error.getText().toString());
        assertNull(host.received);
    }

    @Test
    public void validNumberIsPassedOn() {
        // A ten-digit number is passed on exactly as typed.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Level1Fragment fragment = open(host, 0);
        ((EditText) fragment.requireView().findViewById(R.id.et_contact)).setText("9876500011");

        fragment.onContinue();

        assertEquals("9876500011", host.received);
    }

    @Test
    public void callerLoginTypeSwitchesToEmail() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Level1Fragment fragment = open(host, 0);

        // Pair (100, "1") switches the login type to 1, so "not-an-email" fails the email check
        // and shows check_entered_email.
        fragment.setNavigationFlow(new Pair<>(100, "1"));
        ((EditText) fragment.requireView().findViewById(R.id.et_contact)).setText("not-an-email");
        fragment.onContinue();

        assertEquals(1, fragment.getLoginType());
        assertEquals(host.getString(R.string.check_entered_email),
                ((TextView) fragment.requireView().findViewById(R.id.tv_error)).getText().toString());
    }

    @Test
    public void callerEmailIsFilledIn() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Level1Fragment fragment = open(host, 0);

        // Pair (101, address) fills in the contact, so onContinue passes the address on with
        // nothing typed, and the flow value 101 is kept.
        fragment.setNavigationFlow(new Pair<>(101, "arjun.mehta@example.com"));
        fragment.onContinue();

        assertEquals(101, fragment.getNavigationFlow());
        assertEquals("arjun.mehta@example.com", host.received);
    }
}
