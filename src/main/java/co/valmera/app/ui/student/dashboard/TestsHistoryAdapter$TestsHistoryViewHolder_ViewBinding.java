/*
 * Binds the views of a single test-history row into its view holder: the constructor looks up each
 * view by id and stores it in a holder field. It sets no click listeners. unbind nulls the same
 * fields and throws if called a second time.
 */
package co.valmera.app.ui.student.dashboard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class TestsHistoryAdapter$TestsHistoryViewHolder_ViewBinding implements Unbinder {
    public TestsHistoryAdapter.TestsHistoryViewHolder target;

    /**
     * Any of these lookups throws when the row layout lacks the id or the view has a different
     * type.
     */
    public TestsHistoryAdapter$TestsHistoryViewHolder_ViewBinding(TestsHistoryAdapter.TestsHistoryViewHolder target, View source) {
        this.target = target;

        target.tv_test_name = Utils.findRequiredViewAsType(source, R.id.tv_test_name, "field 'tv_test_name'", TextView.class);
        target.tv_assignee_name = Utils.findRequiredViewAsType(source, R.id.tv_assignee_name, "field 'tv_assignee_name'", TextView.class);
        target.tv_test_time = Utils.findRequiredViewAsType(source, R.id.tv_test_time, "field 'tv_test_time'", TextView.class);
        target.tv_test_date = Utils.findRequiredViewAsType(source, R.id.tv_test_date, "field 'tv_test_date'", TextView.class);
        target.ll_marks = Utils.findRequiredViewAsType(source, R.id.ll_marks, "field 'll_marks'", LinearLayout.class);
        target.tv_marks_obtained = Utils.findRequiredViewAsType(source, R.id.tv_marks_obtained, "field 'tv_marks_obtained'", TextView.class);
        target.tv_total_marks = Utils.findRequiredViewAsType(source, R.id.tv_total_marks, "field 'tv_total_marks'", TextView.class);
        target.ll_online_label = Utils.findRequiredViewAsType(source, R.id.ll_online_label, "field 'll_online_label'", LinearLayout.class);
        target.ll_offline_label = Utils.findRequiredViewAsType(source, R.id.ll_offline_label, "field 'll_offline_label'", LinearLayout.class);
        // The footer is kept as a plain View, so it is looked up without a type check.
        target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    }

    @Override
    public void unbind() {
        // The target is cleared before the fields so that a repeated call reaches the exception.
        TestsHistoryAdapter.TestsHistoryViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_test_name = null;
        target.tv_assignee_name = null;
        target.tv_test_time = null;
        target.tv_test_date = null;
        target.ll_marks = null;
        target.tv_marks_obtained = null;
        target.tv_total_marks = null;
        target.ll_online_label = null;
        target.ll_offline_label = null;
        target.common_layout_footer = null;
    }
}
