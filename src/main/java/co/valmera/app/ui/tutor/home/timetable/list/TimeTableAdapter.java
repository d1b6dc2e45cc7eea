/*
 * Shows a day's timetable events in a RecyclerView, one row per event, with the event's name,
 * batch, faculty, time range, a status line and a colour-coded type badge. updateEvents fills or
 * extends the event list and records the date being shown. onBindViewHolder passes that date to
 * the presenter's isToday, isPast and isOngoing checks to choose each row's status text and
 * colours. Row taps and options taps are resolved to the event at the holder's current adapter
 * position and handed to the OnEventActionListener set through setListener.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.timetable.TimetableEvent;
import co.valmera.stdy.R;

import app.main.core.ui.base.BaseViewHolder;
import app.core.shared.ui.tutor.home.timetable.list.TimetableView;
import app.core.shared.ui.tutor.home.timetable.list.TimetablePresenter;
import app.common.CrashLogger;
import app.common.DateUtils2;

import java.util.ArrayList;

public class TimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.TimetableViewHolder> {

    public OnEventActionListener listener;
    public Context context;
    public ArrayList<TimetableEvent> events;
    /**
     * Date of the shown day in yyyy-MM-dd form, the pattern that every date check in
     * onBindViewHolder passes along with it. It is set by updateEvents or setCurrentDate, not by
     * the constructor.
     */
    public String currentDate;
    /**
     * Used during binding only for date comparisons and for the student-or-tutor check that
     * decides whether the options view shows.
     */
    public TimetablePresenter<TimetableView> dateChecker;

    public TimeTableAdapter(Context context, TimetablePresenter<TimetableView> dateChecker,
                            ArrayList<TimetableEvent> events){
        this.context = context;
        this.dateChecker = dateChecker;
        // The list is stored as passed in, so the clear and addAll calls in updateEvents act on
        // the caller's own list object.
        this.events = events;
    }

    @NonNull
    @Override
    public TimetableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timetable_list, parent, false);
        return new TimetableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimetableViewHolder holder, int position) {
        TimetableEvent event = events.get(position);
        holder.tv_batch_name.setText(event.getName());

        // GONE collapses the empty rows, so an event with no batch or faculty takes less height.
        // The else branches must reset visibility because holders are recycled between events.
        if(!TextUtils.isEmpty(event.getBatchName())) {
            holder.tv_detail1.setText(event.getBatchName());
            holder.tv_detail1.setVisibility(View.VISIBLE);
        }else{
            holder.tv_detail1.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(event.getFacultyName())) {
            holder.tv_faculty.setText(holder.itemView.getContext().getString(R.string.by_person, event.getFacultyName()));
            holder.tv_faculty.setVisibility(View.VISIBLE);
        }else{
            holder.tv_faculty.setVisibility(View.GONE);
        }

        // Four cases pick the time text. With start and end it reads as start-to-end. With only
        // the start it reads as starts-at, and with only the end as ends-at. With neither it falls
        // back to getTime(). Each value passes through formatEventDate, so online tests use their
        // own date formatter.
        if(event.getStartTime()!=null){
            if(event.getEndTime()!=null){
                holder.tv_event_time.setText(holder.itemView.getContext().getString(R.string.label_xs_to_xs,
                        formatEventDate(event, event.getStartTime()), formatEventDate(event, event.getEndTime())));
            }else{
                holder.tv_event_time.setText(holder.itemView.getContext().getString(R.string.label_starts_at_xs,
                        formatEventDate(event, event.getStartTime())));
            }
        }else if(event.getEndTime()!=null){
            holder.tv_event_time.setText(holder.itemView.getContext().getString(R.string.label_ends_at_xs,
                    formatEventDate(event, event.getEndTime())));
        }else{
            holder.tv_event_time.setText(holder.itemView.getContext().getString(R.string.label_xs,
                    formatEventDate(event, event.getTime())));
        }

        String timeLeft;
        // First status guess. If the shown day is today, the status is the formatted start time,
        // or getTime() when the start is empty. A past day gives the completed text and a future
        // day gives the not-started text.
        if(dateChecker.isToday(currentDate, "yyyy-MM-dd")){
            String time = !TextUtils.isEmpty(event.getStartTime())? event.getStartTime():event.getTime();
            timeLeft = DateUtils2.formatEventTime(context, time
                    , context.getString(R.string.time_format_date_chat));
        } else if (dateChecker.isPast(currentDate, "yyyy-MM-dd")) {
            timeLeft = context.getString(R.string.event_completed);
        } else {
            timeLeft = context.getString(R.string.event_not_started);
        }

        // Empty strings are turned into null here, so the ongoing checks below only need to test
        // for null.
        String startDate = null, endDate = null, startTime = null, endTime = null;
        if(!TextUtils.isEmpty(event.getStartDate())) {
            startDate = event.getStartDate();
        }
        if(!TextUtils.isEmpty(event.getEndDate())) {
            endDate = event.getEndDate();
        }
        if(!TextUtils.isEmpty(event.getStartTime())) {
            startTime = event.getStartTime();
        }
        if(!TextUtils.isEmpty(event.getEndTime())) {
            endTime = event.getEndTime();
        }

        // Without both dates only the times are checked; with them the date range is checked too
        if((startDate == null || endDate == null) && (startTime != null && endTime != null)
                && dateChecker.isOngoing(currentDate, startTime, endTime,
                null, null, "yyyy-MM-dd", true)
                && dateChecker.isToday(currentDate, "yyyy-MM-dd")) {
            // Both ongoing branches also require isToday, so on past or future days the completed
            // or not-started text from above is kept.
            timeLeft = context.getString(R.string.event_ongoing);
        } else if(startDate != null && endDate != null && startTime != null && endTime != null
                && dateChecker.isOngoing(currentDate, startTime, endTime,
                startDate, endDate, "yyyy-MM-dd", false)
                && dateChecker.isToday(currentDate, "yyyy-MM-dd")) {
            timeLeft = context.getString(R.string.event_ongoing);
        }

        // Everything in this block applies only to typed events. A null type leaves the status,
        // badge, options and footer views as an earlier bind set them.
        if(event.getType()!=null){
            // The style is chosen by comparing timeLeft with the same string resources used to
            // build it. Completed and ongoing rows are greyed out, a not-started row hides its
            // status but keeps its layout space, and the final else handles today's formatted-time
            // case.
            if (timeLeft.equalsIgnoreCase(context.getString(R.string.event_completed))) {
                holder.tv_time_left_event.setVisibility(View.VISIBLE);
                holder.tv_time_left_event.setText(timeLeft);
                holder.tv_event_time.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
                holder.tv_batch_name.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));

            } else if (timeLeft.equalsIgnoreCase(context.getString(R.string.event_not_started))) {
                holder.tv_time_left_event.setVisibility(View.INVISIBLE);
                holder.tv_event_time.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_batch_name.setTextColor(ContextCompat.getColor(context, R.color.black));


            } else if (timeLeft.equalsIgnoreCase(context.getString(R.string.event_ongoing))) {
                holder.tv_time_left_event.setVisibility(View.VISIBLE);
                holder.tv_time_left_event.setText(timeLeft);
                holder.tv_event_time.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
                holder.tv_batch_name.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));

            } else {
                holder.tv_time_left_event.setVisibility(View.VISIBLE);
                // For online tests the formatted time is wrapped in the end-label template. Other
                // types show the time as it is.
                if(event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.OnlineTest.getValue())){
                    holder.tv_time_left_event.setText(context.getString(R.string.label_end_xs, timeLeft));
                }else {
                    holder.tv_time_left_event.setText(timeLeft);
                }
                holder.tv_event_time.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_batch_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            }

            // Visible by default. The batch and the three test types then hide it for students.
            // Custom events reverse that rule: the view is visible for students and hidden for
            // tutors. A type matching no branch keeps the default and the badge from the previous
            // bind.
            holder.iv_options.setVisibility(View.VISIBLE);
             if(event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.Batch.getValue())){
                holder.tv_event_type.setText(R.string.text_batch_caps);
                holder.tv_event_type.setTextColor(ContextCompat.getColor(context, R.color.orange1));
                holder.tv_event_type.setBackgroundDrawable(
                        CrashLogger.getDrawable(R.drawable.shape_rectangle_filled_light_orange_r50, context));
                 // Only student mode hides the options button; in tutor mode it stays visible.
                 if(dateChecker.isStudent()) {
                     holder.iv_options.setVisibility(View.GONE);
                 }
            }else if(event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.OnlineTest.getValue())){
                holder.tv_event_type.setText(R.string.label_ONLINE_TEST);
                holder.tv_event_type.setTextColor(ContextCompat.getColor(context, R.color.ForestGreen));
                holder.tv_event_type.setBackgroundDrawable(
                        CrashLogger.getDrawable(R.drawable.shape_online_test, context));
                 if(dateChecker.isStudent()) {
                     holder.iv_options.setVisibility(View.GONE);
                 }
            }else if(event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.OfflineTest.getValue())){
                holder.tv_event_type.setText(R.string.label_OFFLINE_TEST);
                holder.tv_event_type.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
                holder.tv_event_type.setBackgroundDrawable(
                        CrashLogger.getDrawable(R.drawable.shape_offline_test, context));
                 if(dateChecker.isStudent()) {
                     holder.iv_options.setVisibility(View.GONE);
                 }
            }else if(event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.PracticeTest.getValue())){
                holder.tv_event_type.setText(R.string.label_PRACTICE_TEST);
                holder.tv_event_type.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_event_type.setBackgroundDrawable(
                        CrashLogger.getDrawable(R.drawable.shape_practice_test, context));
                 if(dateChecker.isStudent()) {
                     holder.iv_options.setVisibility(View.GONE);
                 }
            }else if(event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.Custom.getValue())){
                holder.tv_event_type.setText(R.string.label_EVENT);
                holder.tv_event_type.setTextColor(ContextCompat.getColor(context, R.color.royalblue));
                holder.tv_event_type.setBackgroundDrawable(
                        CrashLogger.getDrawable(R.drawable.shape_rectangle_filled_light_blue_r50, context));
                 if(dateChecker.isStudent()) {
                     holder.iv_options.setVisibility(View.VISIBLE);
                 }else{
                     holder.iv_options.setVisibility(View.GONE);
                 }
            }

            // The footer shows only under the last row. For example, with 3 events only position 2
            // shows it and positions 0 and 1 hide it.
            if(events.size()-1 == position){
                holder.common_layout_footer.setVisibility(View.VISIBLE);
            }else{
                holder.common_layout_footer.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public String getCurrentDate() {
        return currentDate;
    }

    /**
     * A null event.getType() is formatted like any non-online-test event; onBindViewHolder calls
     * it before checking the type.
     */
    public final String formatEventDate(TimetableEvent event, String date) {
        // Both branches use the same input and output patterns from resources. Only the DateUtils2
        // routine differs, chosen by whether the type is the online-test value.
        if (TimetableEvent.EVENT_TYPE.OnlineTest.getValue().equalsIgnoreCase(event.getType())) {
            return DateUtils2.formatOnlineTestDate(date, context.getString(R.string.time_format_date_chat), context.getString(R.string.chat_date_format));
        } else {
            return DateUtils2.formatDate(date, context.getString(R.string.time_format_date_chat), context.getString(R.string.chat_date_format));
        }
    }

    /**
     * An inner class, so it can read the adapter's context, events and listener directly. Its
     * annotated fields are filled by ButterKnife.bind in the constructor.
     */
    public class TimetableViewHolder extends BaseViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_batch_name)
        public TextView tv_batch_name;
        @BindView(R.id.tv_detail1)
        public TextView tv_detail1;
        @BindView(R.id.tv_faculty)
        public TextView tv_faculty;
        @BindView(R.id.tv_event_time)
        public TextView tv_event_time;
        @BindView(R.id.tv_time_left_event)
        public TextView tv_time_left_event;
        @BindView(R.id.tv_event_type)
        public TextView tv_event_type;
        @BindView(R.id.ll_delete)
        public View ll_delete;
        @BindView(R.id.common_layout_footer)
        public View common_layout_footer;
        @BindView(R.id.iv_options)
        public View iv_options;

        public TimetableViewHolder(View itemView) {
            super(TimeTableAdapter.this.context, itemView);
            ButterKnife.bind(this, itemView);
            // The whole row is clickable, and the options view gets its own handler through the
            // binding, so a tap there goes to onOptionsClicked and not to onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder whose item has been removed, or whose data change is still pending layout,
            // reports NO_POSITION. Indexing events with it would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            TimetableEvent event = events.get(getAdapterPosition());
            listener.onEventClick(event);
        }

        @OnClick({R.id.iv_options})
        public void onOptionsClicked() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            notifyOptionsClick(events.get(getAdapterPosition()), iv_options);
        }

        public final void notifyOptionsClick(TimetableEvent event, View ivOptions) {
            // Forwards to the listener only when one has been set.
            if (listener != null) listener.onEventOptionsClick(event);
        }
    }

    /**
     * onEventClick fires for taps anywhere on a row, and onEventOptionsClick fires only for the
     * options view.
     */
    public interface OnEventActionListener {
        void onEventClick(TimetableEvent event);

        void onEventOptionsClick(TimetableEvent event);
    }

    public void setListener(OnEventActionListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is first replaced by a new empty one. Then shouldClear decides whether
     * eventsList replaces the current events or is appended after them. notifyDataSetChanged
     * rebinds every visible row, so each row's status is evaluated again against the new date.
     */
    public void updateEvents(String currentDate, Boolean shouldClear, ArrayList<TimetableEvent> eventsList){
        if(events == null) {
            events = new ArrayList<>();
            setCurrentDate(currentDate);
        }
        if(shouldClear)events.clear();
        setCurrentDate(currentDate);
        events.addAll(eventsList);
        notifyDataSetChanged();
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }
}
