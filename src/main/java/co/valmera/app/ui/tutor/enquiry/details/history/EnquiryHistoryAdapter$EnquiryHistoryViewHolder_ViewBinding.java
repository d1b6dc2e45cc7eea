/*
 * Looks up a history row's status, date, assignee and message-link views by id and stores them in
 * the holder, failing if any is missing. unbind clears them. The message link is stored as a plain
 * View because the holder declares it as one, and the holder attaches its own click listener.
 */
package co.valmera.app.ui.tutor.enquiry.details.history;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class EnquiryHistoryAdapter$EnquiryHistoryViewHolder_ViewBinding implements Unbinder {
    public EnquiryHistoryAdapter.EnquiryHistoryViewHolder target;

    public EnquiryHistoryAdapter$EnquiryHistoryViewHolder_ViewBinding(EnquiryHistoryAdapter.EnquiryHistoryViewHolder target, View source) {
        this.target = target;

        target.tv_enquiry_status = Utils.findRequiredViewAsType(source, R.id.tv_enquiry_status, "field 'tv_enquiry_status'", TextView.class);
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
        target.tv_assignee = Utils.findRequiredViewAsType(source, R.id.tv_assignee, "field 'tv_assignee'", TextView.class);
        target.tv_view_enquiry = Utils.findRequiredView(source, R.id.tv_view_enquiry, "field 'tv_view_enquiry'");
    }

    @Override
    public void unbind() {
        EnquiryHistoryAdapter.EnquiryHistoryViewHolder target = this.target;
        // Throws on a second call because target is already null, so unbinding happens only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_enquiry_status = null;
        target.tv_date = null;
        target.tv_assignee = null;
        target.tv_view_enquiry = null;
    }
}
