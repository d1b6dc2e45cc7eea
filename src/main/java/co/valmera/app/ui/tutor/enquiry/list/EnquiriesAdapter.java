/*
 * Shows enquiries as rows and reports selection changes, row taps and details requests to a single
 * listener. Which rows look checked comes from state set by the list screen. updateEnquiries
 * replaces the rows and both selection lists together, and setSelectionState flips select-all.
 * isChecked combines this state, and onBindViewHolder reads it for each row. The adapter never
 * changes the selection lists itself; it only reports changes for the listener to record.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.stdy.R;

import java.util.ArrayList;

/**
 * Rows of the enquiries list: name and status with a selection box. Select-all state 1 checks
 * every row except those in the deselected list; state 0 checks only those in the selected list.
 */
public class EnquiriesAdapter extends RecyclerView.Adapter<EnquiriesAdapter.EnquiryViewHolder> {

    /** What the list screen does on row actions. */
    public interface OnEnquiryActionListener {
        void onEnquirySelectionChanged(Enquiry enquiry, boolean isSelected);

        void onEnquiryItemClicked(Enquiry enquiry);

        void onTextActionClicked(String title);

        void onEnquiryDetailsRequested(Enquiry enquiry);
    }

    private final Context context;
    private ArrayList<Enquiry> enquiries;
    private final EnquiriesPresenter<?> presenter;
    private OnEnquiryActionListener listener;
    /**
     * 0 or 1; it starts at 0, so until it is set only rows in selected are checked.
     */
    private int selectionState;
    /**
     * Both lists start empty and are replaced, not copied, by updateEnquiries; a null list passed
     * there counts as empty.
     */
    private ArrayList<Enquiry> selected = new ArrayList<>();
    private ArrayList<Enquiry> deselected = new ArrayList<>();

    public EnquiriesAdapter(Context context, ArrayList<Enquiry> enquiries, EnquiriesPresenter<?> presenter) {
        this.context = context;
        this.enquiries = enquiries;
        this.presenter = presenter;
    }

    public void setListener(OnEnquiryActionListener listener) {
        this.listener = listener;
    }

    /**
     * The caller supplies all four values together, so one notify redraws the rows and their
     * checks consistently.
     */
    public void updateEnquiries(ArrayList<Enquiry> enquiries, int selectionState, ArrayList<Enquiry> selected, ArrayList<Enquiry> deselected) {
        this.enquiries = enquiries;
        this.selectionState = selectionState;
        this.selected = selected;
        this.deselected = deselected;
        notifyDataSetChanged();
    }

    /** Switches select-all on (1) or off (0) for the loaded rows. */
    public void setSelectionState(int state) {
        this.selectionState = state;
        notifyDataSetChanged();
    }

    public boolean isChecked(Enquiry enquiry) {
        // deselected wins over everything. With state 1 and id 5 in deselected, every row except
        // id 5 is checked; with state 0, only ids in selected are checked, unless they are also in
        // deselected.
        if (contains(deselected, enquiry)) return false;
        return selectionState == 1 || contains(selected, enquiry);
    }

    /** True when at least one row is loaded and every loaded row is checked. */
    public boolean isAllSelected() {
        // An empty list never counts as all selected, so a screen with no rows does not report
        // select-all.
        if (enquiries.isEmpty()) return false;
        for (Enquiry enquiry : enquiries) {
            if (!isChecked(enquiry)) return false;
        }
        return true;
    }

    /** Opens the loaded enquiry of the id, if any. */
    public void openEnquiry(int id) {
        // The first row with a matching id wins; with no listener set, the call does nothing even
        // when a row matches.
        for (Enquiry enquiry : enquiries) {
            if (enquiry.getId() == id && listener != null) {
                listener.onEnquiryDetailsRequested(enquiry);
                return;
            }
        }
    }

    private static boolean contains(ArrayList<Enquiry> list, Enquiry enquiry) {
        if (list == null) return false;
        for (Enquiry e : list) {
            // Rows match by id rather than by object, so an enquiry that was loaded again still
            // matches the copy held in a selection list.
            if (e.getId() == enquiry.getId()) return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return enquiries == null ? 0 : enquiries.size();
    }

    @Override
    public EnquiryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EnquiryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_enquiry_row, parent, false));
    }

    @Override
    public void onBindViewHolder(EnquiryViewHolder holder, int position) {
        Enquiry enquiry = enquiries.get(position);
        holder.tv_name.setText(enquiry.getName());
        holder.tv_status.setText(enquiry.getStatus());
        // A recycled holder still carries the listener for its previous enquiry, so that listener
        // is removed first; otherwise setChecked would report a change for the wrong row.
        holder.cb_select.setOnCheckedChangeListener(null);
        holder.cb_select.setChecked(isChecked(enquiry));
        // Each bind installs a fresh listener that captures this row's enquiry.
        holder.cb_select.setOnCheckedChangeListener((button, checked) -> {
            if (listener != null) listener.onEnquirySelectionChanged(enquiry, checked);
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onEnquiryItemClicked(enquiry);
        });
    }

    public static class EnquiryViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_name;
        final TextView tv_status;
        final CheckBox cb_select;

        EnquiryViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_status = view.findViewById(R.id.tv_status);
            cb_select = view.findViewById(R.id.cb_select);
        }
    }
}
