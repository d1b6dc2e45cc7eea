/*
 * allItems is the full list handed in, the same list object that the fragment fills. shownItems is
 * a copy that the filter replaces with its matches, and positions always index shownItems. Binding
 * sets the checkbox from the item and then attaches a listener that writes YES or NO back into
 * that item, so rows hidden by a search keep what was ticked before it.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.common.AppConstants;
import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.stdy.R;

/**
 * Rows of the attendance list: the student's name and roll number with a present checkbox that
 * writes straight into the item. The filter narrows the shown rows by name or roll number; the
 * items themselves (and their marks) are kept.
 */
public class MarkAttendanceAdapter extends RecyclerView.Adapter<MarkAttendanceAdapter.ViewHolder> implements Filterable {

    /**
     * The caller's list itself, not a copy, so rows refilled there are seen by the next filter
     * run.
     */
    private List<AttendanceItem> allItems;
    private List<AttendanceItem> shownItems;
    private final boolean canEdit;

    public MarkAttendanceAdapter(List<AttendanceItem> items, boolean canEdit) {
        this.allItems = items;
        // A separate list, so the filter can replace it without touching allItems.
        this.shownItems = new ArrayList<>(items);
        this.canEdit = canEdit;
    }

    public void setItems(List<AttendanceItem> items) {
        allItems = items;
        shownItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mark_attendance, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AttendanceItem item = shownItems.get(position);
        holder.name.setText(item.getStudentName());
        holder.roll.setText(item.getRollNumber() == null ? "" : item.getRollNumber());
        // The old listener is removed before setChecked; otherwise restoring a recycled row's
        // state would write it into the item that row showed before.
        holder.present.setOnCheckedChangeListener(null);
        // Only the YES value ticks the box; any other value shows as absent.
        holder.present.setChecked(item.getIsPresent() == AppConstants.YesNo.YES.getValue());
        // A read-only box still shows the mark but cannot be tapped.
        holder.present.setEnabled(canEdit);
        holder.present.setOnCheckedChangeListener((button, checked) -> item.setIsPresent(checked
                ? AppConstants.YesNo.YES.getValue() : AppConstants.YesNo.NO.getValue()));
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching ignores case and outer spaces, so " 12 " finds roll numbers such as
                // "112" or "A12", and a blank query shows all rows.
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                List<AttendanceItem> found = new ArrayList<>();
                // Runs on the Filter's worker thread and reads allItems there; publishResults then
                // swaps shownItems on the main thread.
                for (AttendanceItem item : allItems) {
                    if (query.isEmpty() || contains(item.getStudentName(), query) || contains(item.getRollNumber(), query)) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownItems = (List<AttendanceItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private static boolean contains(String text, String query) {
        // A null name or roll number never matches.
        return text != null && text.toLowerCase(Locale.ROOT).contains(query);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView roll;
        final CheckBox present;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_student_name);
            roll = itemView.findViewById(R.id.tv_roll_number);
            present = itemView.findViewById(R.id.cb_present);
        }
    }
}
