/*
 * Supplies the rows of the fragment's test list. The fragment passes its offline or online list to
 * setTests, which copies the items into the adapter's own list and redraws everything.
 * onBindViewHolder fills each row from one StudentBatchTest, using the presenter to format start
 * and end times. The row's online or offline badge and its time text depend on the test type. Each
 * view holder binds its views once and fixes the parts that never change per row.
 */
package co.valmera.app.ui.student.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.student.dashboard.StudentBatchTest;
import co.valmera.stdy.R;

import lib.app.core.ui.student.dashboard.MvpPresenter;
import lib.app.core.ui.student.dashboard.StudentDashboardView;

import app.common.AppConstants;

import java.util.ArrayList;
import java.util.Locale;

public class TestsHistoryAdapter extends RecyclerView.Adapter<TestsHistoryAdapter.TestsHistoryViewHolder> {

    public LayoutInflater inflater;
    public ArrayList<StudentBatchTest> tests;
    public MvpPresenter<StudentDashboardView> presenter;

    /**
     * The list passed here becomes the adapter's working list and is changed in place by setTests;
     * the fragment hands it a new empty list.
     */
    public TestsHistoryAdapter(ArrayList<StudentBatchTest> tests, Context context, MvpPresenter<StudentDashboardView> presenter) {
        this.tests = tests;
        this.presenter = presenter;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }

    @Override
    public void onBindViewHolder(TestsHistoryViewHolder holder, int position) {
        StudentBatchTest item = tests.get(position);
        holder.tv_test_name.setText(item.getTestName());
        holder.tv_assignee_name.setText(holder.itemView.getContext().getString(R.string.by_person, item.getTutorName()));

        // A null score means the student was absent: the row shows the absent text and no total. A
        // score of 18 out of 25 shows "18" and "/25".
        if (item.getScoredMarks() == null) {
            holder.tv_marks_obtained.setText(R.string.absent);
            holder.tv_total_marks.setText("");
        } else {
            holder.tv_marks_obtained.setText(String.valueOf(item.getScoredMarks()));
            holder.tv_total_marks.setText(String.format("/%s", String.valueOf(item.getMaxMarks())));
        }

        // The date view is always hidden; the relevant date or time goes into the time view
        // instead.
        holder.tv_test_date.setVisibility(View.GONE);

        // An online CLP_CMS test shows its start–end range; any other online test shows only its
        // end time; a test that is not online shows its start time.
        if (item.getTestType() == AppConstants.TestType.Online.getValue()) {
            if (item.getOnlineTestType() == AppConstants.OnlineTestType.CLP_CMS.getValue()) {
                holder.tv_test_time.setText(String.format(Locale.ENGLISH, "%s - %s", presenter.formatTime(item.getStartTime()), presenter.formatTime(item.getEndTime())));
            } else {
                holder.tv_test_time.setText(holder.itemView.getContext().getString(R.string.label_ends_at_xs, presenter.formatDateTime(item.getEndTime())));
            }
            holder.ll_online_label.setVisibility(View.VISIBLE);
            holder.ll_offline_label.setVisibility(View.GONE);
        } else {
            holder.tv_test_time.setText(holder.itemView.getContext().getString(R.string.label_starts_at_xs, presenter.formatDateTime(item.getStartTime())));
            holder.ll_offline_label.setVisibility(View.VISIBLE);
            holder.ll_online_label.setVisibility(View.GONE);
        }
    }

    @Override
    public TestsHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TestsHistoryViewHolder(inflater.inflate(R.layout.item_batch_test, parent, false));
    }

    public void setTests(ArrayList<StudentBatchTest> tests) {
        // Copies the items instead of keeping the caller's list, so later clearing of the
        // fragment's lists in showTests does not empty the rows on screen.
        this.tests.clear();
        this.tests.addAll(tests);
        // Redraws every row, since the whole content may have changed.
        notifyDataSetChanged();
    }

    public class TestsHistoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_test_name)
        public TextView tv_test_name;

        @BindView(R.id.tv_assignee_name)
        public TextView tv_assignee_name;

        @BindView(R.id.tv_test_time)
        public TextView tv_test_time;

        @BindView(R.id.tv_test_date)
        public TextView tv_test_date;

        @BindView(R.id.ll_marks)
        public LinearLayout ll_marks;

        @BindView(R.id.tv_marks_obtained)
        public TextView tv_marks_obtained;

        @BindView(R.id.tv_total_marks)
        public TextView tv_total_marks;

        @BindView(R.id.ll_online_label)
        public LinearLayout ll_online_label;

        @BindView(R.id.ll_offline_label)
        public LinearLayout ll_offline_label;

        @BindView(R.id.common_layout_footer)
        public View common_layout_footer;

        /**
         * These settings are the same for every row, so they are applied once per holder rather
         * than on each bind.
         */
        public TestsHistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            ll_marks.setVisibility(View.VISIBLE);
            common_layout_footer.setVisibility(View.GONE);

            // Puts the clock and calendar icons at the start of the time and date text.
            tv_test_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_time_colorsecondarytext, 0, 0, 0);
            tv_test_date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_date_range_colorsecondarytext, 0, 0, 0);
        }
    }
}
