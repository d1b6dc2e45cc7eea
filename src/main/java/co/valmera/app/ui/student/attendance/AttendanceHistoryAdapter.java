/*
 * Shows one row per StudentAttendance in a RecyclerView: the date, an absent marker, subject,
 * faculty, class timings and a feedback status line. Date formatting and the feedback permission
 * check come from the shared AttendancePresenter, and row clicks are sent to the
 * OnItemClickListener with the tapped record. The fragment feeds pages through updateData, which
 * either replaces or extends the one list that backs both the item count and the click lookups.
 */
package co.valmera.app.ui.student.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.stdy.R;

import common.app.core.ui.student.attendance.AttendancePresenter;
import common.app.core.ui.student.attendance.AttendanceView;
import app.common.AppConstants;
import app.common.DateUtils2;

import java.util.ArrayList;

/**
 * Rows are laid out from row_student_attendance_history and filled entirely in onBindViewHolder.
 */
public class AttendanceHistoryAdapter extends RecyclerView.Adapter<AttendanceHistoryAdapter.AttendanceHistoryViewHolder> {

    /**
     * Backing list that this adapter mutates in place through updateData; getItemCount, binding
     * and click handling all read it.
     */
    public ArrayList<StudentAttendance> attendances;
    /**
     * Used for date formatting and for canSubmitFeedback, which decides the feedback text on
     * unrated rows.
     */
    public AttendancePresenter<AttendanceView> presenter;
    public LayoutInflater inflater;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(StudentAttendance Attendance);
    }

    public AttendanceHistoryAdapter(ArrayList<StudentAttendance> attendances, Context context,
                                    AttendancePresenter<AttendanceView> presenter,
                                    OnItemClickListener listener) {
        this.attendances = attendances;
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public AttendanceHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params are resolved.
        return new AttendanceHistoryViewHolder(inflater.inflate(R.layout.row_student_attendance_history, parent, false));
    }

    @Override
    public void onBindViewHolder(AttendanceHistoryViewHolder holder, int position) {

        StudentAttendance attendance = attendances.get(position);

        holder.tv_date.setText(presenter.formatAttendanceDate(attendance.getAttendanceDate()));

        // An isPresent value of 1 means present; any other value shows the absent marker.
        if (attendance.getIsPresent() == 1) {
            holder.tv_absent.setVisibility(View.GONE);
        } else {
            holder.tv_absent.setVisibility(View.VISIBLE);
        }

        holder.tv_topic.setText(attendance.getSubjectName());
        holder.tv_faculty_name.setText(attendance.getFacultyName());
        if (attendance.getFacultyName() == null) {
            holder.tv_by_label.setVisibility(View.GONE);
        }

        // The time range is shown only when both ends are known; with either one missing, the
        // no_timings text is shown instead.
        if (attendance.getStartTime() != null && attendance.getEndTime() != null) {
            String startTime = DateUtils2.toTimeString(attendance.getStartTime());
            String endTime = DateUtils2.toTimeString(attendance.getEndTime());
            holder.tv_class_start_time.setText(startTime + " - " + endTime);
        } else {
            holder.tv_class_start_time.setText(R.string.no_timings);
        }

        // A rating equal to YesNo.NO's value counts as no rating yet. A present student who may
        // still give feedback gets the highlighted "submit feedback" text, an absent one gets an
        // empty line, and when feedback is not allowed the "not submitted" text appears. The red
        // dot is hidden on every path.
        if (attendance.getRating() == AppConstants.YesNo.NO.getValue()) {
            holder.ll_red_dot.setVisibility(View.GONE);
            if (presenter.canSubmitFeedback()) {
                if (attendance.getIsPresent() == 1) {
                    // The progress_front colour highlights the call to action; the other cases use
                    // the dim text colour.
                    holder.tv_feedback_rating.setText(R.string.label_submit_feedback_with_dot);
                    holder.tv_feedback_rating.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.progress_front));
                } else {
                    holder.tv_feedback_rating.setText("");
                    holder.tv_feedback_rating.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorText_Black_Alpha_99));
                }
            } else {
                holder.tv_feedback_rating.setText(R.string.label_feedback_not_submit_with_dot);
                holder.tv_feedback_rating.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorText_Black_Alpha_99));
            }
        } else {
            holder.ll_red_dot.setVisibility(View.GONE);
            holder.tv_feedback_rating.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorText_Black_Alpha_99));
            // An existing rating is put into the label_feedback_rating_with_dot format string as
            // its argument.
            holder.tv_feedback_rating.setText(holder.itemView.getContext().getString(R.string.label_feedback_rating_with_dot, attendance.getRating()));
        }
    }

    @Override
    public int getItemCount() {
        return attendances.size();
    }

    /**
     * With refresh set, the old rows are dropped first, so the result holds only this page;
     * without it the page is appended. For example, 20 rows plus a 10-row page gives 30 rows, or
     * just 10 when refresh is true. The whole list is redrawn either way.
     */
    public void updateData(ArrayList<StudentAttendance> attendances, boolean refresh) {
        if (refresh) {
            this.attendances.clear();
        }
        this.attendances.addAll(attendances);
        notifyDataSetChanged();
    }

    /**
     * Non-static inner class, so the click handler can reach the adapter's attendances list and
     * listener.
     */
    public class AttendanceHistoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_date)
        public TextView tv_date;

        @BindView(R.id.tv_absent)
        public TextView tv_absent;

        @BindView(R.id.tv_topic)
        public TextView tv_topic;

        @BindView(R.id.ll_topic)
        public View ll_topic;

        @BindView(R.id.tv_faculty_name)
        public TextView tv_faculty_name;

        @BindView(R.id.tv_by_label)
        public TextView tv_by_label;

        @BindView(R.id.tv_class_start_time)
        public TextView tv_class_start_time;

        @BindView(R.id.ll_red_dot)
        public LinearLayout ll_red_dot;

        @BindView(R.id.tv_feedback_rating)
        public TextView tv_feedback_rating;

        public AttendanceHistoryViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through the matching ViewBinding class; this has to
            // happen before onBindViewHolder uses them.
            ButterKnife.bind(this, view);
            view.setOnClickListener(view1 -> {
                onRowClick(view1);
            });
        }

        private void onRowClick(View view) {
            // The position is NO_POSITION while the row is removed or waiting for a layout pass;
            // the tap is ignored then, so the list is never read with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The record is looked up by the holder's current adapter position, so the item passed
            // on matches what the row shows now.
            listener.onItemClick(attendances.get(getAdapterPosition()));
        }
    }
}
