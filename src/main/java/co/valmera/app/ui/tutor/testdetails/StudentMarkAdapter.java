/*
 * A RecyclerView adapter over its own copy of the students, drawn in one of two row layouts fixed
 * by the editable flag at construction. Read-only rows format marks against maxMarks and report
 * taps to the click listener. Editable rows write the typed marks and the absent box straight into
 * the StudentMarks objects and add the student id to testResultsToUpdate. The sort methods reorder
 * that same list in place and flip their direction on every call, and the check methods read it,
 * so they always see the latest edits.
 */
package co.valmera.app.ui.tutor.testdetails;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.common.AppConstants;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.stdy.R;

/**
 * The students of a batch test with their marks. Read-only (TestStatsFragment): name, marks out
 * of max, grade and rank; a tap hands the student to StudentClickListener, telling whether the
 * student's report can be opened (an online test with a solution link). Editable
 * (EditTestMarksFragment): a marks field and an absent box per student; every edited student is
 * remembered (getTestResultsToUpdate) and reported to StudentMarkListener.
 */
public class StudentMarkAdapter extends RecyclerView.Adapter<StudentMarkAdapter.StudentMarkViewHolder> {

    /**
     * The second argument is true only when setOnlineTest(true) was called and the student has a
     * non-empty solution url; it is worked out at tap time.
     */
    public interface StudentClickListener {
        void onStudentClicked(StudentMarks student, boolean isTestEnded);
    }

    public interface StudentMarkListener {
        /**
         * isNewMark: the student had no marks before this edit.
         */
        void onStudentMarkChanged(StudentMarks marks, boolean isNewMark);
    }

    /**
     * Every row has the same type, chosen by editable; the two values only pick the layout.
     */
    private static final int TYPE_READ_ONLY = 0;
    private static final int TYPE_EDITABLE = 1;

    private final Context context;
    private final ArrayList<StudentMarks> students = new ArrayList<>();
    /**
     * Holds student ids, so editing one student many times keeps one entry; only addStudents with
     * clear empties it.
     */
    private final HashSet<Integer> testResultsToUpdate = new HashSet<>();
    private final boolean editable;
    /**
     * Only one of the two listeners is ever set, by whichever public constructor was used.
     */
    private StudentClickListener clickListener;
    private StudentMarkListener markListener;
    private double maxMarks;
    private boolean sectionsEnabled;
    private boolean onlineTest;
    private boolean sortByNamesAscending = true;
    private boolean sortByMarksDescending = true;

    /**
     * The two public constructors differ only in listener type, so a bare null listener would be
     * ambiguous and needs a cast.
     */
    public StudentMarkAdapter(Context context, List<StudentMarks> students, double maxMarks,
                              StudentClickListener listener, boolean editable, boolean sectionsEnabled) {
        this(context, students, maxMarks, editable, sectionsEnabled);
        this.clickListener = listener;
    }

    public StudentMarkAdapter(Context context, List<StudentMarks> students, double maxMarks,
                              StudentMarkListener listener, boolean editable, boolean sectionsEnabled) {
        this(context, students, maxMarks, editable, sectionsEnabled);
        this.markListener = listener;
    }

    private StudentMarkAdapter(Context context, List<StudentMarks> students, double maxMarks,
                               boolean editable, boolean sectionsEnabled) {
        this.context = context;
        // The rows are a copy; a null list gives an empty adapter.
        if (students != null) this.students.addAll(students);
        this.maxMarks = maxMarks;
        this.editable = editable;
        this.sectionsEnabled = sectionsEnabled;
    }

    /**
     * No redraw is needed, because the row click reads this field when tapped.
     */
    public void setOnlineTest(boolean onlineTest) {
        this.onlineTest = onlineTest;
    }

    public void setMaxMarks(double maxMarks) {
        this.maxMarks = maxMarks;
        // Redraws because read-only rows print marks out of max.
        notifyDataSetChanged();
    }

    public void setSectionsEnabled(boolean sectionsEnabled) {
        this.sectionsEnabled = sectionsEnabled;
        notifyDataSetChanged();
    }

    /**
     * A page of students; replace (the first page) drops what is shown.
     */
    public void addItems(List<StudentMarks> page, boolean replace) {
        if (replace) students.clear();
        // A null page still applies replace and redraws.
        if (page != null) students.addAll(page);
        notifyDataSetChanged();
    }

    /**
     * As addItems; clear also forgets the edits made so far.
     */
    public void addStudents(List<StudentMarks> page, boolean clear) {
        if (clear) testResultsToUpdate.clear();
        addItems(page, clear);
    }

    /**
     * A to Z on the first call, then alternating.
     */
    public void sortByNames() {
        // The direction is captured before the flag flips. Null names sort as empty text, so they
        // come first from A to Z and last from Z to A.
        final boolean ascending = sortByNamesAscending;
        Collections.sort(students, (a, b) -> {
            int result = safeName(a).compareToIgnoreCase(safeName(b));
            return ascending ? result : -result;
        });
        sortByNamesAscending = !sortByNamesAscending;
        notifyDataSetChanged();
    }

    /**
     * Highest marks first on the first call, then alternating; students without marks stay last.
     */
    public void sortByMarks() {
        final boolean descending = sortByMarksDescending;
        Collections.sort(students, new Comparator<StudentMarks>() {
            @Override
            public int compare(StudentMarks a, StudentMarks b) {
                // The null checks come before the sign is applied, so students without marks stay
                // last in both directions: marks 40, none, 75 give 75, 40, none, then 40, 75,
                // none.
                if (a.getMarks() == null && b.getMarks() == null) return 0;
                if (a.getMarks() == null) return 1;
                if (b.getMarks() == null) return -1;
                int result = Double.compare(a.getMarks(), b.getMarks());
                return descending ? -result : result;
            }
        });
        sortByMarksDescending = !sortByMarksDescending;
        notifyDataSetChanged();
    }

    public ArrayList<StudentMarks> getStudentMarks() {
        // This is the live list, not a copy, so marks edited in rows are already in it.
        return students;
    }

    /**
     * The ids of the students whose marks or attendance were edited.
     */
    public HashSet<Integer> getTestResultsToUpdate() {
        return testResultsToUpdate;
    }

    /**
     * Every present student has marks within 0..max marks (no max set means no upper bound).
     */
    public boolean areAllMarksEntered() {
        for (StudentMarks student : students) {
            // Absent students need no marks, and an empty list passes. With max 50, marks of 50
            // pass, while 50.5, -1 or no marks fail; a max of 0 or less removes the upper bound.
            if (student.getIsPresent() == AppConstants.YesNo.NO.getValue()) continue;
            Double marks = student.getMarks();
            if (marks == null || marks < 0 || (maxMarks > 0 && marks > maxMarks)) return false;
        }
        return true;
    }

    /**
     * Edited students without an earlier result who are now present with marks.
     */
    public int getNewlyPresentCount() {
        int count = 0;
        for (StudentMarks student : students) {
            // Counts students who were edited, have no saved result id, are marked present and
            // hold marks. An edited student who is absent, or whose field is blank, is not
            // counted.
            if (testResultsToUpdate.contains(student.getStudentId()) && student.getTestResultId() == null
                    && student.getIsPresent() == AppConstants.YesNo.YES.getValue() && student.getMarks() != null) {
                count++;
            }
        }
        return count;
    }

    private static String safeName(StudentMarks student) {
        return student.getName() == null ? "" : student.getName();
    }

    @Override
    public int getItemViewType(int position) {
        return editable ? TYPE_EDITABLE : TYPE_READ_ONLY;
    }

    @NonNull
    @Override
    public StudentMarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_EDITABLE ? R.layout.item_student_mark_edit : R.layout.item_student_mark;
        return new StudentMarkViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StudentMarkViewHolder holder, int position) {
        StudentMarks student = students.get(position);
        // The name is shown in both layouts; the rest depends on the row type.
        holder.tvName.setText(student.getName());
        if (editable) {
            holder.bindEditable(student);
        } else {
            holder.bindReadOnly(student);
        }
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    public class StudentMarkViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        TextView tvMarks;
        TextView tvGrade;
        TextView tvRank;
        EditText etMarks;
        CheckBox cbAbsent;
        TextWatcher watcher;

        StudentMarkViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_student_mark_name);
            tvMarks = itemView.findViewById(R.id.tv_student_mark_marks);
            tvGrade = itemView.findViewById(R.id.tv_student_mark_grade);
            tvRank = itemView.findViewById(R.id.tv_student_mark_rank);
            etMarks = itemView.findViewById(R.id.et_student_mark_marks);
            cbAbsent = itemView.findViewById(R.id.cb_student_mark_absent);
        }

        void bindReadOnly(StudentMarks student) {
            if (student.getIsPresent() == AppConstants.YesNo.NO.getValue()) {
                tvMarks.setText(R.string.absent);
            } else if (student.getMarks() == null) {
                tvMarks.setText(R.string.n_a);
            } else {
                // Two decimals each: 40 out of 50 shows 40.00/50.00. Absence is checked first, so
                // an absent student with marks still shows as absent.
                tvMarks.setText(String.format(Locale.US, "%.2f/%.2f", student.getMarks(), maxMarks));
            }
            tvGrade.setText(student.getGrade() == null ? "" : student.getGrade());
            // A rank of zero or less shows nothing.
            tvRank.setText(student.getRank() > 0 ? String.valueOf(student.getRank()) : "");
            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onStudentClicked(student, onlineTest && !TextUtils.isEmpty(student.getSolutionUrl()));
                }
            });
        }

        void bindEditable(StudentMarks student) {
            // A recycled row still holds the previous student's watcher and checkbox listener.
            // Both are removed first; otherwise setting this student's values below would fire
            // them and record an edit, or write into the wrong student.
            if (watcher != null) etMarks.removeTextChangedListener(watcher);
            cbAbsent.setOnCheckedChangeListener(null);

            boolean absent = student.getIsPresent() == AppConstants.YesNo.NO.getValue();
            cbAbsent.setChecked(absent);
            etMarks.setEnabled(!absent);
            etMarks.setText(student.getMarks() == null ? "" : formatMarks(student.getMarks()));

            watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Read before the new value is stored, so it tells whether the student had
                    // marks before this keystroke.
                    boolean isNewMark = student.getMarks() == null;
                    // Text that is empty or not a number stores null marks, but the student is
                    // still recorded as edited.
                    student.setMarks(parseMarks(s.toString()));
                    markEdited(student, isNewMark);
                }
            };
            etMarks.addTextChangedListener(watcher);
            cbAbsent.setOnCheckedChangeListener((buttonView, isChecked) -> {
                boolean isNewMark = student.getMarks() == null;
                // A checked box means absent; unchecking only re-enables the field, and the marks
                // stay null until something is typed.
                student.setIsPresent(isChecked ? AppConstants.YesNo.NO.getValue() : AppConstants.YesNo.YES.getValue());
                etMarks.setEnabled(!isChecked);
                if (isChecked) {
                    // Marking absent clears the marks. The watcher is detached around the
                    // clearing, so the empty text is not parsed and reported as a second edit.
                    student.setMarks(null);
                    etMarks.removeTextChangedListener(watcher);
                    etMarks.setText("");
                    etMarks.addTextChangedListener(watcher);
                }
                markEdited(student, isNewMark);
            });
        }

        private void markEdited(StudentMarks student, boolean isNewMark) {
            // Recorded for every change, even a change back to the first value.
            testResultsToUpdate.add(student.getStudentId());
            if (markListener != null) markListener.onStudentMarkChanged(student, isNewMark);
        }
    }

    static Double parseMarks(String text) {
        // Surrounding spaces are ignored: " 12.5 " gives 12.5, while an empty string or "abc"
        // gives null.
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String formatMarks(double marks) {
        // A whole number loses its fraction: 40.0 shows as 40, while 40.5 stays 40.5.
        return marks == Math.rint(marks) ? String.valueOf((long) marks) : String.valueOf(marks);
    }
}
