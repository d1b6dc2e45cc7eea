/*
 * Renders enquiry history entries as rows showing a title, a formatted date, an assignee and an
 * optional link to the entry's message. The activity starts the list empty, and it grows only
 * through appendHistory, one page at a time. Dates are formatted by the shared presenter. Link
 * taps go through the HistoryActionListener along with the tapped entry.
 */
package co.valmera.app.ui.tutor.enquiry.details.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.enquiry.EnquiryHistory;
import co.valmera.stdy.R;

import app.main.shared.ui.tutor.enquiry.details.history.Presenter;
import app.main.shared.ui.tutor.enquiry.details.history.EnquiryHistoryView;

import java.util.ArrayList;

public class EnquiryHistoryAdapter extends RecyclerView.Adapter<EnquiryHistoryAdapter.EnquiryHistoryViewHolder> {

    /**
     * Owned by the adapter after construction, and appendHistory adds to this same list.
     */
    public ArrayList<EnquiryHistory> historyList;
    public LayoutInflater inflater;
    public HistoryActionListener listener;
    public Presenter<EnquiryHistoryView> presenter;

    public EnquiryHistoryAdapter(ArrayList<EnquiryHistory> historyList, Context context, Presenter<EnquiryHistoryView> presenter, HistoryActionListener listener) {
        this.historyList = historyList;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.presenter = presenter;
    }

    @Override
    public EnquiryHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EnquiryHistoryViewHolder(inflater.inflate(R.layout.row_enquiry_history, parent, false));
    }

    @Override
    public void onBindViewHolder(EnquiryHistoryAdapter.EnquiryHistoryViewHolder holder, int position) {
        EnquiryHistory enquiryHistory = historyList.get(position);
        holder.tv_enquiry_status.setText(enquiryHistory.getTitle());
        // Blank or whitespace-only timestamps hide the date row; otherwise the presenter formats
        // the trimmed value.
        if(!TextUtils.isEmpty(enquiryHistory.getCreatedAt().trim())) {
            holder.tv_date.setVisibility(View.VISIBLE);
            holder.tv_date.setText(presenter.getFormattedDate(enquiryHistory.getCreatedAt().trim()));
        } else {
            holder.tv_date.setVisibility(View.GONE);
        }

        // An empty or null assignee hides the assignee row.
        if (!TextUtils.isEmpty(enquiryHistory.getAssignee())) {
            holder.tv_assignee.setVisibility(View.VISIBLE);
            holder.tv_assignee.setText(enquiryHistory.getAssignee());
        } else {
            holder.tv_assignee.setVisibility(View.GONE);
        }
        // Only a null message hides the link; an empty string still shows it.
        if (enquiryHistory.getMessageText() == null) {
            holder.tv_view_enquiry.setVisibility(View.GONE);
        } else {
            holder.tv_view_enquiry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public void appendHistory(ArrayList<EnquiryHistory> newHistoryList) {
        this.historyList.addAll(newHistoryList);
        // Rebinds every row, not just the appended range.
        notifyDataSetChanged();
    }

    public class EnquiryHistoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_enquiry_status)
        public TextView tv_enquiry_status;

        @BindView(R.id.tv_date)
        public TextView tv_date;

        @BindView(R.id.tv_assignee)
        public TextView tv_assignee;

        @BindView(R.id.tv_view_enquiry)
        public View tv_view_enquiry;

        public EnquiryHistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is set once per holder. Because the holder is reused across rows, the
            // clicked entry is looked up from the current position at tap time.
            tv_view_enquiry.setOnClickListener(view -> onViewEnquiryClicked(view));
        }

        private void onViewEnquiryClicked(View view) {
            // Position -1 means the holder is not bound to a row, such as during removal, so the
            // tap is dropped.
            if (listener != null && getAdapterPosition() != -1) {
                listener.onViewMessageClicked(historyList.get(getAdapterPosition()));
            }
        }
    }

    public interface HistoryActionListener {
        void onViewMessageClicked(EnquiryHistory history);
    }
}
