/*
 * Attaches the history screen's toolbar and history list to the activity's fields by id when
 * constructed, failing if either view is missing from the layout. unbind clears both fields again.
 */
package co.valmera.app.ui.tutor.enquiry.details.history;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class EnquiryHistoryActivity_ViewBinding implements Unbinder {
    public EnquiryHistoryActivity target;

    public EnquiryHistoryActivity_ViewBinding(EnquiryHistoryActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rv_enquiry_history = Utils.findRequiredViewAsType(source, R.id.rv_enquiry_history, "field 'rv_enquiry_history'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        EnquiryHistoryActivity target = this.target;
        // A second unbind finds target already null and throws, so the fields are cleared at most
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rv_enquiry_history = null;
    }
}
