/*
 * Walks a native test from its instructions screen through the paper to the submitted score. It
 * uses the stub backend from ServedTest and a tall screen qualifier so a whole question fits. sit
 * is public and static so other tests can reuse it. It opens the instructions and starts the test,
 * opens the started TestTakingActivity from that intent, picks the given options in order,
 * submits, confirms the dialog and waits for the paper to close. option and find locate an answer
 * by its visible text inside the question container.
 */
package co.valmera.app.ui.student.cms.instructions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import co.valmera.app.ui.student.cms.taketest.TestTakingActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** A native test as the peer-challenge page hands it over: its instructions, then the paper, answered and submitted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class InstructionsActivityTest extends ServedTest {
    /**
     * Builds the extras both screens read: the test id and the CMS token.
     */
    private static Intent nativeTest(int testId) {
        return new Intent().putExtra("PARAM_TEST_ID", testId).putExtra("PARAM_CMS_ACT", "cms-token-2001");
    }

    private static RadioButton option(Activity screen, String text) {
        return (RadioButton) find(screen.findViewById(R.id.frame_ques_container), text);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly,
     * or null when none matches; a RadioButton is a TextView, so options are found this way.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Sits the test the instructions intent names: reads its rules (titled title), starts, picks each option in turn, submits. */
    public static TestTakingActivity sit(Intent instructions, String title, String... picks) throws Exception {
        InstructionsActivity rules = Backend.open(InstructionsActivity.class, instructions);
        Backend.await(() -> Shown.text(rules, title));
        Shown.click(rules.findViewById(R.id.tv_start_test));
        Intent start = shadowOf(rules).getNextStartedActivity();
        assertEquals(TestTakingActivity.class.getName(), start.getComponent().getClassName());
        // Starting the test must also close the instructions screen.
        assertTrue(rules.isFinishing());
        TestTakingActivity paper = Backend.open(TestTakingActivity.class, start);
        for (int i = 0; i < picks.length; i++) {
            String pick = picks[i];
            // Every pick after the first moves to the next question first, so picks must be given
            // in question order, one per question.
            if (i > 0) Shown.click(paper.findViewById(R.id.ll_next));
            Backend.await(() -> option(paper, pick) != null);
            // The counter must read question i + 1 of picks.length, so the picks are assumed to
            // cover every question of the paper.
            assertTrue(Shown.text(paper, paper.getString(R.string.ttaking3_question_of, i + 1, picks.length)));
            Shown.click(option(paper, pick));
        }
        Shown.click(paper.findViewById(R.id.tv_submit));
        Backend.settle(30);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(paper::isFinishing);
        return paper;
    }

    @Test
    public void studentReadsTheRulesTakesTheTestAndSeesTheScore() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        InstructionsActivity rules = Backend.open(InstructionsActivity.class, nativeTest(9621));
        Backend.await(() -> Shown.text(rules, "Quadratics Native Test"));
        assertTrue(Shown.text(rules, "1. Each question has one correct option\n2. Unanswered questions score zero"));
        assertTrue(Shown.text(rules, rules.getString(R.string.test_summary, 2, 6, 20)));

        TestTakingActivity paper = sit(nativeTest(9621), "Quadratics Native Test", "2 and -2", "1");
        // Picking the two given options must yield 4 out of 6, and the server must hold exactly
        // one attempt with both answers and that score.
        assertEquals(paper.getString(R.string.ttaking3_result, 4, 6), ShadowToast.getTextOfLatestToast());
        List<JsonObject> attempts = server.query("cmsAttempts", Map.of("testId", "9621"));
        assertEquals(1, attempts.size());
        assertEquals(4, attempts.get(0).get("score").getAsInt());
        assertEquals(2, attempts.get(0).getAsJsonArray("answers").size());
    }

    @Test
    public void aPaperWithoutQuestionsSaysSoAndCloses() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        // Opening the paper directly for a test with no questions closes it with a toast instead
        // of showing an empty paper.
        TestTakingActivity paper = Backend.open(TestTakingActivity.class, nativeTest(9622));
        Backend.await(paper::isFinishing);
        assertEquals(paper.getString(R.string.ttaking3_no_questions), ShadowToast.getTextOfLatestToast());
    }
}
