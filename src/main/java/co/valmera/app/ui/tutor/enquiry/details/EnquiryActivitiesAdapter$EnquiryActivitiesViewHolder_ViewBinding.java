/*
 * Connects a row holder of EnquiryActivitiesAdapter to the views in its item layout. The
 * constructor looks up each required view by id, stores it in the holder's fields and attaches a
 * click listener that calls onFollowupStatusUpdateClicked. unbind reverses this by clearing the
 * fields and the listener. It may run only once per binding, and a second call throws.
 */
package co.valmera.app.ui.tutor.enquiry.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EnquiryActivitiesAdapter$EnquiryActivitiesViewHolder_ViewBinding implements Unbinder {
    public EnquiryActivitiesAdapter.EnquiryActivitiesViewHolder target;

    public View followupStatusUpdateView;

    public EnquiryActivitiesAdapter$EnquiryActivitiesViewHolder_ViewBinding(final EnquiryActivitiesAdapter.EnquiryActivitiesViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the quoted text names the field in
        // that error.
        target.view_activity_color = Utils.findRequiredView(source, R.id.view_activity_color, "field 'view_activity_color'");
        target.civ_activity = Utils.findRequiredViewAsType(source, R.id.civ_activity, "field 'civ_activity'", CircularImageView.class);
        target.tv_activity = Utils.findRequiredViewAsType(source, R.id.tv_activity, "field 'tv_activity'", TextView.class);
        target.tv_activity_date = Utils.findRequiredViewAsType(source, R.id.tv_activity_date, "field 'tv_activity_date'", TextView.class);
        target.tv_activity_time = Utils.findRequiredViewAsType(source, R.id.tv_activity_time, "field 'tv_activity_time'", TextView.class);
        // A single lookup serves both the field and the click handler, and the view is kept so
        // that unbind can remove the listener.
        view = Utils.findRequiredView(source, R.id.tv_followup_status_update, "field 'tv_followup_status_update' and method 'onFollowupStatusUpdateClicked'");
        target.tv_followup_status_update = Utils.castView(view, R.id.tv_followup_status_update, "field 'tv_followup_status_update'", TextView.class);
        followupStatusUpdateView = view;
        // DebouncingOnClickListener filters out rapid repeat taps, so one tap produces one
        // status-update callback.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onFollowupStatusUpdateClicked();
            }
        });
    }

    @Override
    public void unbind() {
        EnquiryActivitiesAdapter.EnquiryActivitiesViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so any later unbind call fails the null check above.
        this.target = null;

        target.view_activity_color = null;
        target.civ_activity = null;
        target.tv_activity = null;
        target.tv_activity_date = null;
        target.tv_activity_time = null;
        target.tv_followup_status_update = null;

        // Removing the listener drops the view's reference back to the holder.
        followupStatusUpdateView.setOnClickListener(null);
        followupStatusUpdateView = null;
    }
}
