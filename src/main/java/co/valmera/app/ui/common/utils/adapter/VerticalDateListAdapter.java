/*
 * Shows a row of day cells from the caller's VerticalDayModelSelected list and keeps one of them
 * flagged as selected. The flag lives in the day models, and selectedPosition remembers which
 * index holds it, so selectPosition can clear the old cell before marking the new one. A tap goes
 * through selectPosition and then tells the OnDateSelectedListener. setInitialSelection and
 * selectPosition change the mark without telling the listener. getPositionOfDate turns a date
 * string into an index a caller can then select.
 */
package co.valmera.app.ui.common.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.data.model.calendarview.VerticalDayModelSelected;
import co.valmera.stdy.R;

/**
 * The horizontal day strip of the timetable: one cell per day (weekday over day of month), one of
 * them selected. A tap selects the day and tells the listener its position.
 */
public class VerticalDateListAdapter extends RecyclerView.Adapter<VerticalDateListAdapter.DayViewHolder> {

    /** Told the position of a day the user tapped. */
    public interface OnDateSelectedListener {
        void onDateSelected(int position);
    }

    private final Context context;
    /**
     * Held by reference, so the selected flags written into these models are seen by the caller's
     * list too.
     */
    private final ArrayList<VerticalDayModelSelected> days;
    /**
     * Stays -1 until a valid position is selected; an out-of-range index leaves it unchanged.
     */
    private int selectedPosition = -1;
    private OnDateSelectedListener listener;

    public VerticalDateListAdapter(Context context, ArrayList<VerticalDayModelSelected> days) {
        this.context = context;
        this.days = days;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setInitialSelection(int position) {
        selectPosition(position);
    }

    /** Marks the day at position as the selected one (no listener call). */
    public void selectPosition(int position) {
        if (position < 0 || position >= days.size()) {
            return;
        }
        // The old index is checked against the current size, in case the list shrank since the
        // last selection, before its flag is cleared and its cell redrawn.
        if (selectedPosition >= 0 && selectedPosition < days.size()) {
            days.get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        days.get(position).setSelected(true);
        notifyItemChanged(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** The position of the day with this date (app date format); -1 when it is not in the strip. */
    public int getPositionOfDate(String date) {
        for (int i = 0; i < days.size(); i++) {
            // Exact string comparison, so the date must be in the same format as getDate(); if a
            // date repeats, the first match wins.
            if (days.get(i).getDate().equals(date)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayViewHolder(LayoutInflater.from(context).inflate(R.layout.row_vertical_date, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
        VerticalDayModelSelected day = days.get(position);
        holder.dayName.setText(day.getDayName());
        holder.dayOfMonth.setText(day.getDayOfMonth());
        // The view's selected state mirrors the model flag on every bind, so a recycled cell never
        // keeps another day's highlight.
        holder.itemView.setSelected(day.isSelected());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind time, because the
            // cell may have moved since; NO_POSITION means the holder no longer maps to a list
            // position.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            selectPosition(clicked);
            if (listener != null) {
                listener.onDateSelected(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    static class DayViewHolder extends RecyclerView.ViewHolder {
        final TextView dayName;
        final TextView dayOfMonth;

        DayViewHolder(View itemView) {
            super(itemView);
            dayName = itemView.findViewById(R.id.tv_day_name);
            dayOfMonth = itemView.findViewById(R.id.tv_day_of_month);
        }
    }
}
