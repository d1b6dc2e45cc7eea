/*
 * Exercises TestSession's navigation, answer toggling and time formatting without any UI. section
 * builds a Section whose questions have the given ids and two options each.
 */
package co.valmera.app.ui.student.cms.taketest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import co.valmera.app.data.model.tests.cms.CmsQuestionsModel.Question;
import co.valmera.app.data.model.tests.cms.CmsQuestionsModel.Section;

/**
 * Next/previous cross section ends and skip empty sections; re-choosing an option clears it; the
 * timer text switches to hours from an hour up.
 */
@RunWith(RobolectricTestRunner.class)
public class TestSessionTest {

    private static Section section(String name, int... ids) {
        ArrayList<Question> questions = new ArrayList<>();
        for (int id : ids) questions.add(new Question(id, "Q" + id, new ArrayList<>(Arrays.asList("a", "b"))));
        return new Section(name, questions);
    }

    @Test
    public void movesAcrossSections() {
        // The empty section is dropped, leaving two. Two next calls go from question 1 to 2, then
        // across into section B's question 3, where next returns false at the end.
        TestSession session = new TestSession(Arrays.asList(section("A", 1, 2), section("Empty"), section("B", 3)));
        assertEquals(2, session.getSections().size());
        assertFalse(session.hasPrevious());
        session.next();
        session.next();
        assertEquals(3, session.currentQuestion().getId());
        assertFalse(session.hasNext());
        assertFalse(session.next());
        session.previous();
        assertEquals(2, session.currentQuestion().getId());
        assertEquals(3, session.totalQuestions());
    }

    @Test
    public void choosingSameOptionAgainClearsIt() {
        TestSession session = new TestSession(Arrays.asList(section("A", 1)));
        // Repeating the same answer call removes the entry instead of keeping it, so answerOf
        // reports -1 and no answers remain.
        session.answer(1, 1);
        assertEquals(1, session.answerOf(1));
        session.answer(1, 1);
        assertEquals(-1, session.answerOf(1));
        assertTrue(session.getAnswers().isEmpty());
    }

    @Test
    public void formatsRemainingTime() {
        // 307000 ms is 5 min 7 s, shown as mm:ss; 3605000 ms is 1 h 0 min 5 s, shown with an
        // unpadded hour; a negative remainder shows as 00:00.
        assertEquals("05:07", TestSession.formatRemaining(307_000));
        assertEquals("1:00:05", TestSession.formatRemaining(3_605_000));
        assertEquals("00:00", TestSession.formatRemaining(-5));
    }
}
