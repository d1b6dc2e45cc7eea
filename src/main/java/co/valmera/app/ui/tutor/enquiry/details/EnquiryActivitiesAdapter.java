/*
 * Displays an enquiry's activities in a RecyclerView. Each row maps the activity's type to an
 * EnquiryFollowup, which sets the row's label, colour strip and icon. The presenter passed in
 * formats the end time into a date and a time. A tap on a row's status-update view hands that
 * row's activity to the listener registered through setListener. updateActivities refills the held
 * list in place and redraws every row.
 */
package co.valmera.app.ui.tutor.enquiry.details;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.enquiry.EnquiryActivity;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.stdy.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import app.main.core.ui.base.BaseViewHolder;
import core.shared.app.ui.tutor.enquiry.details.EnquiryDetailsPresenter;
import core.shared.app.ui.tutor.enquiry.details.EnquiryDetailsView;

import app.common.CrashLogger;

import java.util.ArrayList;

public class EnquiryActivitiesAdapter extends RecyclerView.Adapter<EnquiryActivitiesAdapter.EnquiryActivitiesViewHolder> {

    public Context context;
    /**
     * The list is held by reference and never copied, so updateActivities changes the caller's
     * list too.
     */
    public ArrayList<EnquiryActivity> activities;
    /**
     * The adapter uses this only for formatDate and formatTime.
     */
    public EnquiryDetailsPresenter<EnquiryDetailsView> callback;

    /**
     * This stays null until setListener is called, and taps are ignored while it is null.
     */
    public OnFollowupStatusUpdateListener listener;

    public EnquiryActivitiesAdapter(Context context, ArrayList<EnquiryActivity> activities,
                                    EnquiryDetailsPresenter<EnquiryDetailsView> callback) {
        this.context = context;
        this.activities = activities;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    @Override
    public void onBindViewHolder(EnquiryActivitiesViewHolder holder, int position) {
        EnquiryActivity activity = activities.get(position);
        // When the type matches no followup, this step returns null and the label, strip and icon
        // are left untouched.
        EnquiryFollowup enquiryFollowup = EnquiryFollowup.valueOfFollowupValue(activity.getType());
        if (enquiryFollowup != null) {
            holder.tv_activity.setText(enquiryFollowup.getName());
            // The match ignores case. A followup other than call, demo or counselling gets its
            // label set but no colour or icon.
            if (enquiryFollowup.getValue().equalsIgnoreCase("call")) {
                holder.view_activity_color.setBackground(CrashLogger.getDrawable(R.drawable.shape_rectangle_filled_green_r10_bl_tl, context));
                holder.civ_activity.setImageDrawable(CrashLogger.getDrawable(R.drawable.ic_call_green, context));
            } else if (enquiryFollowup.getValue().equalsIgnoreCase("demo")) {
                holder.view_activity_color.setBackground(CrashLogger.getDrawable(R.drawable.shape_rectangle_filled_orange_r10_bl_tl, context));
                holder.civ_activity.setImageDrawable(CrashLogger.getDrawable(R.drawable.ic_demo_class, context));
            } else if (enquiryFollowup.getValue().equalsIgnoreCase("counselling")) {
                holder.view_activity_color.setBackground(CrashLogger.getDrawable(R.drawable.shape_rectangle_filled_blue_r10_bl_tl, context));
                holder.civ_activity.setImageDrawable(CrashLogger.getDrawable(R.drawable.ic_counselling, context));
            }
        }
        // A null or empty end time leaves the date and time fields as they were. Otherwise both
        // are derived from the same timestamp and the same pattern resource.
        if (!TextUtils.isEmpty(activity.getEndTime())) {
            holder.tv_activity_date.setText(callback.formatDate(activity.getEndTime(), context.getString(R.string.date_format_Z_gmt)));
            holder.tv_activity_time.setText(callback.formatTime(activity.getEndTime(), context.getString(R.string.date_format_Z_gmt)));
        }
    }

    @Override
    public EnquiryActivitiesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_enquiry_activity_list, parent, false);
        return new EnquiryActivitiesViewHolder(context, itemView);
    }

    public void setListener(OnFollowupStatusUpdateListener listener) {
        this.listener = listener;
    }

    public class EnquiryActivitiesViewHolder extends BaseViewHolder {

        @BindView(R.id.view_activity_color)
        public View view_activity_color;
        @BindView(R.id.civ_activity)
        public CircularImageView civ_activity;
        @BindView(R.id.tv_activity)
        public TextView tv_activity;
        @BindView(R.id.tv_activity_date)
        public TextView tv_activity_date;
        @BindView(R.id.tv_activity_time)
        public TextView tv_activity_time;
        @BindView(R.id.tv_followup_status_update)
        public TextView tv_followup_status_update;

        public EnquiryActivitiesViewHolder(Context context, View itemView) {
            super(context, itemView);
            // This bind call goes through the generated _ViewBinding class, which also wires the
            // @OnClick handler below.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.tv_followup_status_update)
        public void onFollowupStatusUpdateClicked() {
            // The position is NO_POSITION while the row is being removed or the data is being
            // redrawn. The guard keeps activities.get from receiving -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onFollowupStatusUpdate(activities.get(position));
            }
        }
    }

    public void updateActivities(ArrayList<EnquiryActivity> list) {
        // The list passed in must be a different object from activities. If it is the same object,
        // clear empties it before addAll, and the adapter ends up empty.
        this.activities.clear();
        this.activities.addAll(list);
        // Every row is rebound, with no item-level change animations.
        notifyDataSetChanged();
    }

    public interface OnFollowupStatusUpdateListener {
        void onFollowupStatusUpdate(EnquiryActivity activity);
    }
}
