/*
 * Keeps a cursor, made of a section index and a question index, over the sections that have
 * questions, plus a map from question id to the chosen option index. next and previous walk the
 * questions as one flat sequence across sections. The select methods jump but never leave the
 * valid bounds. TestTakingActivity and QuestionNumbersAdapter share one instance. Callers must
 * check isEmpty first, because currentSection and currentQuestion throw on an empty list.
 */
package co.valmera.app.ui.student.cms.taketest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import co.valmera.app.data.model.tests.cms.CmsQuestionsModel.Question;
import co.valmera.app.data.model.tests.cms.CmsQuestionsModel.Section;

/**
 * Where a student is in a native test and what they answered: the current section and question,
 * stepping back and forth across section ends, and the chosen option per question id.
 */
public class TestSession {

    private final List<Section> sections = new ArrayList<>();
    /**
     * Answers are keyed by question id, not by position, so they survive moving between sections.
     * The map keeps insertion order.
     */
    private final Map<Integer, Integer> answers = new LinkedHashMap<>();
    /**
     * Both start at 0, and question is always an index into the current section's questions.
     */
    private int section;
    private int question;

    /** Sections without questions are left out, so every position holds a question. */
    public TestSession(List<Section> all) {
        for (Section s : all) {
            if (s.getQuestions() != null && !s.getQuestions().isEmpty()) sections.add(s);
        }
    }

    public boolean isEmpty() {
        return sections.isEmpty();
    }

    public List<Section> getSections() {
        return sections;
    }

    public int getSectionIndex() {
        return section;
    }

    public int getQuestionIndex() {
        return question;
    }

    public Section currentSection() {
        return sections.get(section);
    }

    public Question currentQuestion() {
        return currentSection().getQuestions().get(question);
    }

    /** Opens a section at its first question. */
    public void selectSection(int index) {
        // An out-of-range index is ignored and the cursor stays where it was.
        if (index < 0 || index >= sections.size()) return;
        section = index;
        question = 0;
    }

    public void selectQuestion(int index) {
        if (index < 0 || index >= currentSection().getQuestions().size()) return;
        question = index;
    }

    public boolean hasPrevious() {
        return section > 0 || question > 0;
    }

    public boolean hasNext() {
        // True while a later section exists or the current section has questions left. With
        // sections of 3 and 2 questions, the cursor at (1, 1) gives false.
        return section < sections.size() - 1 || question < currentSection().getQuestions().size() - 1;
    }

    /** The next question; past a section's last question comes the next section's first. */
    public boolean next() {
        if (!hasNext()) return false;
        if (question < currentSection().getQuestions().size() - 1) {
            question++;
        } else {
            section++;
            question = 0;
        }
        return true;
    }

    /** The previous question; before a section's first question comes the previous section's last. */
    public boolean previous() {
        if (!hasPrevious()) return false;
        if (question > 0) {
            question--;
        } else {
            section--;
            // Moves to the previous section's last question. From (1, 0), with a first section of
            // 3 questions, the cursor goes to (0, 2).
            question = currentSection().getQuestions().size() - 1;
        }
        return true;
    }

    /** Choosing the option already chosen clears the answer. */
    public void answer(int questionId, int option) {
        Integer old = answers.get(questionId);
        // old is unboxed for this comparison, so the same option number matches regardless of
        // boxing. Tapping option 2 twice records 2 and then clears it.
        if (old != null && old == option) {
            answers.remove(questionId);
        } else {
            answers.put(questionId, option);
        }
    }

    /** The chosen option of a question, or -1. */
    public int answerOf(int questionId) {
        Integer option = answers.get(questionId);
        return option == null ? -1 : option;
    }

    /**
     * Returns the live map, so callers see and can change the session's answers. Its size is the
     * number of answered questions.
     */
    public Map<Integer, Integer> getAnswers() {
        return answers;
    }

    public int totalQuestions() {
        int total = 0;
        // Every section here has a non-null, non-empty question list, because the constructor
        // dropped all others.
        for (Section s : sections) total += s.getQuestions().size();
        return total;
    }

    /** Time left as MM:SS, or H:MM:SS from an hour up; never negative. */
    public static String formatRemaining(long millis) {
        // Negative input counts as zero, and milliseconds are truncated to whole seconds. 3725999
        // ms gives 1:02:05, and 65000 ms gives 01:05.
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
