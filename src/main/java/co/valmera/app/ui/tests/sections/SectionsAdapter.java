/*
 * Keeps its own list of sections, which the caller reads back through getSections after the
 * tutor's edits. Each row's text fields write straight into their TestSections object as the user
 * types. Adding appends a new section at the end, and removing deletes the row's section at its
 * current adapter position. Both max-marks edits and removals call the listener, so the host can
 * total the marks again. areSectionsValid is the check to run before the sections are used, and
 * setEditable switches every row between editable and read-only by rebinding them all.
 */
package co.valmera.app.ui.tests.sections;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.ui.common.utils.ViewUtils;
import co.valmera.stdy.R;

/**
 * The sections of a test: editable (name and max marks, a section can be added or removed, the
 * listener recalculates the total) while the tutor sets them up, read-only otherwise; with
 * showObtained each row also shows the student's marks out of the section's max.
 */
public class SectionsAdapter extends RecyclerView.Adapter<SectionsAdapter.SectionViewHolder> {

    /**
     * Its only method has an empty default, so a host with no total to keep can pass an
     * implementation that overrides nothing.
     */
    public interface SectionClickListener {
        /**
         * A section's max marks changed, or a section was removed.
         */
        default void recalculateTotalMarks() {
        }
    }

    private final Context context;
    private final ArrayList<TestSections> sections;
    /**
     * Not final, because setEditable changes it after construction, unlike showObtained.
     */
    private boolean editable;
    private final boolean showObtained;
    private final SectionClickListener listener;

    public SectionsAdapter(Context context, List<TestSections> sections, boolean editable, boolean showObtained, SectionClickListener listener) {
        this.context = context;
        // A shallow copy: adds and removes never touch the caller's list, but the TestSections
        // objects are shared and receive the typed values.
        this.sections = sections == null ? new ArrayList<>() : new ArrayList<>(sections);
        this.editable = editable;
        this.showObtained = showObtained;
        this.listener = listener;
    }

    public ArrayList<TestSections> getSections() {
        return sections;
    }

    public void addSection() {
        sections.add(new TestSections());
        // Only the new last row is bound; the rows above keep their views.
        notifyItemInserted(sections.size() - 1);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Every row is rebound so that the enabled state of its fields and the remove icon follow
        // the new flag.
        notifyDataSetChanged();
    }

    /**
     * Every section has a name and max marks above zero, and there is at least one.
     */
    public boolean areSectionsValid() {
        if (sections.isEmpty()) return false;
        for (TestSections section : sections) {
            // A name made only of spaces counts as empty, and null or zero max marks fail too;
            // sections ("Part A", 20) and (" ", 10) give false because of the second name.
            if (TextUtils.isEmpty(section.getName() == null ? null : section.getName().trim())
                    || section.getMaxMarks() == null || section.getMaxMarks() <= 0) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_test_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        holder.bind(sections.get(position));
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * The obtained marks as "obtained/max", "-" for marks not given.
     */
    public static String formatObtained(TestSections section) {
        // Whole marks lose their ".0": 18.0 with max 20 gives "18/20", 17.5 gives "17.5/20", no
        // marks gives "-/20", and no max gives just "18".
        String obtained = section.getObtainedMarks() == null ? "-" : trim(section.getObtainedMarks());
        return section.getMaxMarks() == null ? obtained : obtained + "/" + section.getMaxMarks();
    }

    private static String trim(double value) {
        // A value equal to its floor has no fraction and is printed through long; other values
        // keep Double's own text.
        return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {
        final EditText etName;
        final EditText etMaxMarks;
        final TextView tvObtained;
        final ImageView ivRemove;
        TextWatcher nameWatcher;
        TextWatcher marksWatcher;

        SectionViewHolder(View itemView) {
            super(itemView);
            etName = itemView.findViewById(R.id.et_section_name);
            etMaxMarks = itemView.findViewById(R.id.et_section_max_marks);
            tvObtained = itemView.findViewById(R.id.tv_section_obtained);
            ivRemove = itemView.findViewById(R.id.iv_remove_section);
        }

        void bind(TestSections section) {
            // The old watchers are removed before setText, so filling a recycled row neither
            // writes this text into the section the row showed before nor fires a total
            // recalculation.
            if (nameWatcher != null) etName.removeTextChangedListener(nameWatcher);
            if (marksWatcher != null) etMaxMarks.removeTextChangedListener(marksWatcher);
            etName.setText(section.getName());
            // Null max marks show as an empty field.
            etMaxMarks.setText(section.getMaxMarks() == null ? "" : String.valueOf(section.getMaxMarks()));
            etName.setEnabled(editable);
            etMaxMarks.setEnabled(editable);
            ivRemove.setVisibility(ViewUtils.toVisibility(editable));
            tvObtained.setVisibility(ViewUtils.toVisibility(showObtained));
            if (showObtained) tvObtained.setText(formatObtained(section));

            // The new watchers capture this bind's section, so typing always writes to the section
            // the row now shows.
            nameWatcher = new SimpleWatcher(s -> section.setName(s));
            marksWatcher = new SimpleWatcher(s -> {
                Integer max = null;
                try {
                    // Text that is not a whole int, such as "12.5" or a value past
                    // Integer.MAX_VALUE, leaves max null, which areSectionsValid then rejects.
                    max = TextUtils.isEmpty(s) ? null : Integer.parseInt(s);
                } catch (NumberFormatException ignored) {
                }
                section.setMaxMarks(max);
                // The listener is told on every keystroke in the max-marks field; name edits do
                // not call it.
                if (listener != null) listener.recalculateTotalMarks();
            });
            etName.addTextChangedListener(nameWatcher);
            etMaxMarks.addTextChangedListener(marksWatcher);
            ivRemove.setOnClickListener(v -> {
                // The position is read at tap time rather than captured at bind, because removals
                // above shift the rows; NO_POSITION means the row is no longer placed, and the tap
                // is ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                sections.remove(position);
                notifyItemRemoved(position);
                if (listener != null) listener.recalculateTotalMarks();
            });
        }
    }

    private interface TextChanged {
        void onChanged(String text);
    }

    /**
     * Forwards only the finished text from afterTextChanged; the other two callbacks do nothing.
     */
    private static class SimpleWatcher implements TextWatcher {
        private final TextChanged changed;

        SimpleWatcher(TextChanged changed) {
            this.changed = changed;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            changed.onChanged(s.toString());
        }
    }
}
