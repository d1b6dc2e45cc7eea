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
 * The students of a class attendance with a present check box each (enabled only when the tutor
 * may edit); filterable by student name.
 */
public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.ViewHolder> implements Filterable {

    private final List<AttendanceItem> allItems = new ArrayList<>();
    private final List<AttendanceItem> shownItems = new ArrayList<>();
    private final boolean editable;

    public AttendanceAdapter(boolean editable) {
        this.editable = editable;
    }

    public void setItems(List<AttendanceItem> items) {
        allItems.clear();
        allItems.addAll(items);
        shownItems.clear();
        shownItems.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mark_attendance, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AttendanceItem item = shownItems.get(position);
        holder.name.setText(item.getName());
        holder.present.setOnCheckedChangeListener(null);
        holder.present.setChecked(item.getIsPresent() == AppConstants.YesNo.YES.getValue());
        holder.present.setEnabled(editable);
        holder.present.setOnCheckedChangeListener((button, checked) ->
                item.setIsPresent(checked ? AppConstants.YesNo.YES.getValue() : AppConstants.YesNo.NO.getValue()));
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
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                List<AttendanceItem> matches = new ArrayList<>();
                for (AttendanceItem item : allItems) {
                    if (query.isEmpty() || (item.getName() != null && item.getName().toLowerCase(Locale.getDefault()).contains(query))) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownItems.clear();
                shownItems.addAll((List<AttendanceItem>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox present;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_student_name);
            present = itemView.findViewById(R.id.cb_present);
        }
    }
}
