/*
 * Binds each timing to a card inflated from the overview timing layout. Its day number becomes an
 * English short weekday, and its start and end become one formatted range. Besides the list, only
 * the selected index and the faculty flag are kept, both fixed at construction. The list is held
 * by reference, so changes the caller makes to it show after a notify call.
 */
package shared.app.main.ui.tutor.batchdetails.overview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import app.common.DateUtils2;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.stdy.R;

/**
 * The overview's horizontal row of a batch's weekly timings: one card per timing with its day,
 * time range and subject. With showFaculty the faculty's name is shown under the subject.
 */
public class BatchTimingsAdapter extends RecyclerView.Adapter<BatchTimingsAdapter.TimingViewHolder> {
    private final Context context;
    private final ArrayList<Timing> timings;
    private final int selectedPosition;
    private final boolean showFaculty;

    public BatchTimingsAdapter(Context context, ArrayList<Timing> timings, int selectedPosition, boolean showFaculty) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 rather than failing.
        this.timings = timings != null ? timings : new ArrayList<>();
        this.selectedPosition = selectedPosition;
        this.showFaculty = showFaculty;
    }

    @Override
    public TimingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_overview_batch_timing, parent, false);
        return new TimingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimingViewHolder holder, int position) {
        Timing timing = timings.get(position);
        // English symbols keep the label the same in any device language. The array is indexed 1
        // for Sunday through 7 for Saturday, and index 0 is empty.
        String[] weekdays = new DateFormatSymbols(Locale.ENGLISH).getShortWeekdays();
        int day = timing.getDay();
        // day % 7 + 1 maps 1 to index 2 (Mon), 6 to index 7 (Sat) and 7 to index 1 (Sun). Any day
        // outside 1 to 7 shows an empty label.
        holder.tvDay.setText(day >= 1 && day <= 7 ? weekdays[day % 7 + 1] : "");
        holder.tvTime.setText(DateUtils2.formatTime(timing.getStart()) + " - " + DateUtils2.formatTime(timing.getEnd()));
        holder.tvSubject.setText(timing.getSubjectName());
        holder.tvFaculty.setVisibility(showFaculty ? View.VISIBLE : View.GONE);
        // The name is set even while hidden, so a recycled card never keeps an earlier timing's
        // name.
        holder.tvFaculty.setText(timing.getFacultyName());
        // Only the card at selectedPosition is marked selected. A value that matches no position,
        // such as -1, leaves every card unselected.
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return timings.size();
    }

    static class TimingViewHolder extends RecyclerView.ViewHolder {
        final TextView tvDay;
        final TextView tvTime;
        final TextView tvSubject;
        final TextView tvFaculty;

        TimingViewHolder(View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tv_timing_day);
            tvTime = itemView.findViewById(R.id.tv_timing_time);
            tvSubject = itemView.findViewById(R.id.tv_timing_subject);
            tvFaculty = itemView.findViewById(R.id.tv_timing_faculty);
        }
    }
}
