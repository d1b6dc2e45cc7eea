/*
 * Connects StudentDashboardFragment to its inflated layout: the constructor looks up each required
 * view by id, stores it in the fragment's fields and sets click listeners on the batch selector
 * and the sort row. ButterKnife.bind in the fragment's initViews creates this object, and the
 * fragment keeps it as its Unbinder. unbind reverses the work by nulling the fragment's view
 * fields and removing both listeners. It can run only once: after the first call the target is
 * null, and a second call throws.
 */
package co.valmera.app.ui.student.dashboard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

import com.github.mikephil.charting.charts.LineChart;

public class StudentDashboardFragment_ViewBinding implements Unbinder {
    public StudentDashboardFragment target;

    public View selectBatchView;
    public View sortTypeView;

    /**
     * Each required lookup throws when the id is missing from the layout, or when the view has the
     * wrong type, so a layout change shows up at bind time instead of as a later null.
     */
    public StudentDashboardFragment_ViewBinding(final StudentDashboardFragment target, View source) {
        this.target = target;

        View view;
        target.tv_num_tests = Utils.findRequiredViewAsType(source, R.id.tv_num_tests, "field 'tv_num_tests'", TextView.class);
        target.tv_selected_batch = Utils.findRequiredViewAsType(source, R.id.tv_selected_batch, "field 'tv_selected_batch'", TextView.class);
        target.lc_performance = Utils.findRequiredViewAsType(source, R.id.lc_performance, "field 'lc_performance'", LineChart.class);
        target.rv_tests = Utils.findRequiredViewAsType(source, R.id.rv_tests, "field 'rv_tests'", RecyclerView.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        target.ll_dashboard_header = Utils.findRequiredView(source, R.id.ll_dashboard_header, "field 'll_dashboard_header'");
        // One reusable local holds each clickable view, because the view is needed both for the
        // field and for the listener.
        view = Utils.findRequiredView(source, R.id.ll_select_batch, "field 'll_select_batch' and method 'onSelectBatchClicked'");
        target.ll_select_batch = view;
        selectBatchView = view;
        // DebouncingOnClickListener collapses rapid repeat taps, so a double tap does not open the
        // batch picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSelectBatchClicked();
            }
        });
        target.ll_test_performance = Utils.findRequiredViewAsType(source, R.id.ll_test_performance, "field 'll_test_performance'", LinearLayout.class);
        target.tv_sort_type = Utils.findRequiredViewAsType(source, R.id.tv_sort_type, "field 'tv_sort_type'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_sort_type, "field 'll_sort_type' and method 'onSortBatchListClicked'");
        // The sort row is looked up untyped to attach the click, then cast to LinearLayout for the
        // field.
        target.ll_sort_type = Utils.castView(view, R.id.ll_sort_type, "field 'll_sort_type'", LinearLayout.class);
        sortTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSortBatchListClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied and the field is cleared first, so a second unbind call fails fast
        // instead of nulling fields twice.
        StudentDashboardFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_num_tests = null;
        target.tv_selected_batch = null;
        target.lc_performance = null;
        target.rv_tests = null;
        target.swipe_refresh_layout = null;
        target.ll_dashboard_header = null;
        target.ll_select_batch = null;
        target.ll_test_performance = null;
        target.tv_sort_type = null;
        target.ll_sort_type = null;

        // Removing the listeners drops the anonymous classes' hold on the fragment, so a retained
        // view does not keep it reachable.
        selectBatchView.setOnClickListener(null);
        selectBatchView = null;
        sortTypeView.setOnClickListener(null);
        sortTypeView = null;
    }
}
