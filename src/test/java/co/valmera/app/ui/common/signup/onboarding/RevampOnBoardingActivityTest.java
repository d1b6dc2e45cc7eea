/*
 * Drives RevampOnBoardingActivity through its pager and buttons under Robolectric and checks where
 * "Get started" sends the user. Each test builds the screen with open(), which puts the type,
 * contact and token extras on the intent. It then clicks next or skip and reads the intent
 * Robolectric recorded as the next started activity. Type 2 shows the
 * onboarding_revamp_text_student titles and leads to SignUpActivityV2. Type 1 shows the
 * onboarding_revamp_text_parent titles and leads to AfterTutorSignupActivity.
 */
package co.valmera.app.ui.common.signup.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.valmera.app.ui.common.registrationtutor.AfterTutorSignupActivity;
import co.valmera.app.ui.common.signup.SignUpActivityV2;
import co.valmera.stdy.R;

/** Onboarding as the login opens it for a new contact: four pages, then "Get started" hands the extras on by role. */
@RunWith(RobolectricTestRunner.class)
public class RevampOnBoardingActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so the pager and the title view
     * are in place when it returns.
     */
    private static RevampOnBoardingActivity open(int type) {
        Intent intent = new Intent().putExtra("param_type", type).putExtra("param_mobile_number_or_email", "9123400021")
                .putExtra("param_otp_token", "token");
        // The intent gets an explicit component in the app's package, so it names the screen the
        // way a started intent does.
        intent.setClassName("co.valmera.stdy", RevampOnBoardingActivity.class.getName());
        return Robolectric.buildActivity(RevampOnBoardingActivity.class, intent).setup().get();
    }

    @Test
    public void studentSwipesFourPagesThenGetStartedOpensSignUpWithTheExtras() {
        RevampOnBoardingActivity onboarding = open(2);
        String[] titles = onboarding.getResources().getStringArray(R.array.onboarding_revamp_text_student);
        TextView title = onboarding.findViewById(R.id.txt_onboard_title);
        assertEquals(titles[0], title.getText().toString());

        // Three next clicks move the pager from page 0 to page 3, the last of the four, and the
        // title text follows the pager's page.
        for (int i = 0; i < 3; i++) onboarding.findViewById(R.id.btn_next).performClick();
        assertEquals(3, ((ViewPager) onboarding.findViewById(R.id.vp_onboard)).getCurrentItem());
        assertEquals(titles[3], title.getText().toString());
        // On the last page a further next click does not move the pager; instead "Get started"
        // becomes visible.
        onboarding.findViewById(R.id.btn_next).performClick();
        assertEquals(View.VISIBLE, onboarding.findViewById(R.id.btn_get_started).getVisibility());

        onboarding.findViewById(R.id.btn_get_started).performClick();
        // getNextStartedActivity removes the recorded intent as it returns it, so it can be read
        // only once.
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(SignUpActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals("token", next.getStringExtra("param_otp_token"));
        // After handing on, the onboarding screen finishes itself.
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void tutorSkipsToTheEndAndGoesToBookACall() {
        RevampOnBoardingActivity onboarding = open(1);
        assertEquals(onboarding.getResources().getStringArray(R.array.onboarding_revamp_text_parent)[0],
                ((TextView) onboarding.findViewById(R.id.txt_onboard_title)).getText().toString());

        // Skip goes straight to page 3 without the three next clicks.
        onboarding.findViewById(R.id.txt_skip).performClick();
        assertEquals(3, ((ViewPager) onboarding.findViewById(R.id.vp_onboard)).getCurrentItem());
        onboarding.findViewById(R.id.btn_get_started).performClick();

        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(AfterTutorSignupActivity.class.getName(), next.getComponent().getClassName());
        // The contact number is passed on unchanged.
        assertEquals("9123400021", next.getStringExtra("param_mobile_number_or_email"));
    }
}
