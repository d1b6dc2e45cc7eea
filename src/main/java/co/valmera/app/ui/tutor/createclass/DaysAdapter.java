/*
 * Shows one row per Day with its name and either a timing panel or a "no class" panel, depending
 * on whether the day is selected. Tapping a from or to time opens a TimePickerFragment preset to
 * that day's current time. The picked time is stored on the Day as an hours:minutes:00 string, and
 * its formatted form is shown in the row. The first pick of each kind is then copied to every day
 * by applyStartTimeToAll or applyEndTimeToAll when timingEnabled is set. The days and activity
 * fields must be assigned before the adapter is used, since counting, binding and inflating read
 * them.
 */
package co.valmera.app.ui.tutor.createclass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.days.Day;
import co.valmera.stdy.R;

import app.common.DateUtils2;
import co.valmera.app.ui.common.dialogs.pickers.TimePickerFragment;
import app.shared.core.ui.common.timing.listeners.TimeSelectedListener;

import java.util.ArrayList;

public class DaysAdapter extends RecyclerView.Adapter<DaysAdapter.DaysViewHolder> {

    /**
     * Each flag turns true after its first copy to all days, which makes later picks change only
     * their own day.
     */
    public boolean startTimeApplied, endTimeApplied;
    /**
     * While false, picks never spread to the other days.
     */
    public boolean timingEnabled;
    /**
     * Pickers change these Day objects in place, so callers reading getDays see the edited times.
     */
    public ArrayList<Day> days;
    /**
     * Used both to inflate rows and to show the picker on its support fragment manager.
     */
    public AppCompatActivity activity;

    @Override
    public int getItemCount() {
        return days.size();
    }

    public ArrayList<Day> getDays() {
        return this.days;
    }

    @Override
    public void onBindViewHolder(DaysViewHolder holder, int position) {
        Day day = days.get(position);

        holder.tv_day_name.setText(day.getDayText());
        // Both panels are set on every bind because holders are recycled; otherwise a reused row
        // could keep a previous day's visibility.
        if (day.isSelected()) {
            holder.rl_day_timing.setVisibility(View.VISIBLE);
            holder.ll_no_class.setVisibility(View.GONE);
        } else {
            holder.rl_day_timing.setVisibility(View.GONE);
            holder.ll_no_class.setVisibility(View.VISIBLE);
        }

        // Times are filled in even for unselected days, whose timing panel is hidden.
        holder.tv_day_from_time.setText(DateUtils2.formatTime(day.getDayStartTime()));
        holder.tv_day_to_time.setText(DateUtils2.formatTime(day.getDayEndTime()));
    }

    @Override
    public DaysViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_day, parent, false);
        DaysViewHolder holder = new DaysViewHolder(view);

        return holder;
    }

    public class DaysViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_day_from)
        public RelativeLayout rl_day_from;
        @BindView(R.id.rl_day_to)
        public RelativeLayout rl_day_to;
        @BindView(R.id.rl_day_timing)
        public RelativeLayout rl_day_timing;
        @BindView(R.id.ll_no_class)
        public LinearLayout ll_no_class;
        @BindView(R.id.tv_day_from_time)
        public TextView tv_day_from_time;
        @BindView(R.id.tv_day_name)
        public TextView tv_day_name;
        @BindView(R.id.tv_day_to_time)
        public TextView tv_day_to_time;

        public DaysViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Example: hours 14 and minutes 30 give "14:30:00", which is stored on the day; the
         * formatted form is shown in the row. The value is then offered to applyStartTimeToAll,
         * which may overwrite every day and rebind all rows.
         */
        private void updateStartTime(Day day, int hours, int minutes) {
            String newStartTime = DateUtils2.padWithZero(String.valueOf(hours)) + ":" + DateUtils2.padWithZero(String.valueOf(minutes)) + ":00";
            String startTime = DateUtils2.formatTime(newStartTime);

            day.setDayStartTime(newStartTime);
            tv_day_from_time.setText(startTime);
            applyStartTimeToAll(newStartTime);
        }

        @OnClick(R.id.rl_day_from)
        public void onStartTimingClicked() {
            // The Day is read at click time and captured by the callback, so the chosen time goes
            // to that Day object.
            Day day = days.get(getAdapterPosition());
            TimePickerFragment newFragment = new TimePickerFragment();
            // The picker opens at the hour and minute parsed from the day's stored start time.
            newFragment.setInitialTime(Day.getHour(day.getDayStartTime()), Day.getMinute(day.getDayStartTime()), false);
            newFragment.setTimeSelectedListener((x, y) -> {
                updateStartTime(day, x, y);
            });
            newFragment.show(activity.getSupportFragmentManager(), TimePickerFragment.TAG);
        }

        @OnClick(R.id.rl_day_to)
        public void onEndTimingClicked() {
            Day day = days.get(getAdapterPosition());
            TimePickerFragment newFragment = new TimePickerFragment();
            // The picker opens at the hour and minute parsed from the day's stored end time.
            newFragment.setInitialTime(Day.getHour(day.getDayEndTime()), Day.getMinute(day.getDayEndTime()), false);
            newFragment.setTimeSelectedListener(new TimeSelectedListener() {
                @Override
                public void onTimeSelected(int hours, int minutes) {
                    // Uses the same hours:minutes:00 format as start times, so Day.getHour and
                    // Day.getMinute can parse either one.
                    String newEndTime = DateUtils2.padWithZero(String.valueOf(hours)) + ":" + DateUtils2.padWithZero(String.valueOf(minutes)) + ":00";
                    String endTime = DateUtils2.formatTime(newEndTime);

                    day.setDayEndTime(newEndTime);
                    tv_day_to_time.setText(endTime);
                    applyEndTimeToAll(newEndTime);
                }
            });
            newFragment.show(activity.getSupportFragmentManager(), TimePickerFragment.TAG);
        }

        @OnClick(R.id.tv_remove_day)
        public void removeDay() {

        }
    }

    // The first start time picked is copied to every day, only once
    public final void applyStartTimeToAll(String startTime) {
        // Example: with timingEnabled, picking 10:00 for one day sets 10:00 on all days, including
        // unselected ones; a later pick of 11:00 on another day changes only that day.
        if (startTimeApplied || !timingEnabled)
            return;

        for (Day day : days) {
            day.setDayStartTime(startTime);
        }

        startTimeApplied = true;
        // A full refresh is needed because the text of every row may have changed, not just the
        // tapped one.
        notifyDataSetChanged();
    }

    // The first end time picked is copied to every day, only once
    public final void applyEndTimeToAll(String endTime) {
        if (endTimeApplied || !timingEnabled)
            return;

        for (Day day : days) {
            day.setDayEndTime(endTime);
        }

        endTimeApplied = true;
        // Rebinds every row so all rows show the copied end time.
        notifyDataSetChanged();
    }
}
