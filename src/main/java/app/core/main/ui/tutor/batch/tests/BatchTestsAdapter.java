/*
 * Shows a batch's tests as RecyclerView rows and sends taps to a TestActionListener. The adapter
 * keeps its own copy of the items, which submitList replaces as a whole. It binds only TestRow
 * items, each wrapping a TestBaseModel. On each bind the holder fills in the name, tutor and
 * times. It shows either the online or the offline label, chosen by isAttemptable, and sets two
 * click handlers: the whole row opens the test and the online label asks to attempt it.
 */
package app.core.main.ui.tutor.batch.tests;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.common.utils.ViewUtils;
import co.valmera.stdy.R;
import app.common.AppConstants;
import app.common.DateUtils2;

/**
 * Rows of a batch's tests list. A tap on a row opens the test; online and practice tests also
 * offer an attempt (the online label row), which goes to the listener's onAttemptClicked.
 */
public class BatchTestsAdapter extends RecyclerView.Adapter<BatchTestsAdapter.TestViewHolder> {

    /**
     * One test of the list.
     */
    public static class TestRow implements TestListItem {
        /**
         * The model shown by the row; onBindViewHolder reads it through getTest.
         */
        private final TestBaseModel test;

        public TestRow(TestBaseModel test) {
            this.test = test;
        }

        public TestBaseModel getTest() {
            return test;
        }
    }

    /**
     * The adapter's own copy, so later changes to the caller's list do not reach the adapter until
     * submitList is called.
     */
    private final List<TestListItem> items = new ArrayList<>();
    private final TestActionListener listener;

    public BatchTestsAdapter(List<? extends TestListItem> items, TestActionListener listener) {
        this.listener = listener;
        if (items != null) this.items.addAll(items);
    }

    /**
     * Replaces the shown rows; a null list empties it.
     */
    public void submitList(List<? extends TestListItem> list) {
        items.clear();
        if (list != null) items.addAll(list);
        // Every visible row is rebound, since no difference between the old and new lists is
        // computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_test, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TestViewHolder holder, int position) {
        TestListItem item = items.get(position);
        // Items of any other TestListItem kind are not bound here.
        if (item instanceof TestRow) holder.bind(((TestRow) item).getTest());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Online and practice tests can be attempted; offline (class) tests cannot.
     */
    public static boolean isAttemptable(TestBaseModel test) {
        // Compares the raw type value with the Online and Practice enum values; any other value,
        // such as the offline type, gives false.
        return test.getTestType() == AppConstants.TestType.Online.getValue()
                || test.getTestType() == AppConstants.TestType.Practice.getValue();
    }

    class TestViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTestName;
        private final TextView tvAssignee;
        private final TextView tvTime;
        private final TextView tvDate;
        private final View llOnline;
        private final View llOffline;

        TestViewHolder(View itemView) {
            super(itemView);
            tvTestName = itemView.findViewById(R.id.tv_test_name);
            tvAssignee = itemView.findViewById(R.id.tv_assignee_name);
            tvTime = itemView.findViewById(R.id.tv_test_time);
            tvDate = itemView.findViewById(R.id.tv_test_date);
            llOnline = itemView.findViewById(R.id.ll_online_label);
            llOffline = itemView.findViewById(R.id.ll_offline_label);
        }

        void bind(TestBaseModel test) {
            tvTestName.setText(test.getTestName());
            tvAssignee.setText(test.getTutorName());
            // The start time goes into tvTime and the end time into tvDate. Both are parsed with
            // the server format and shown as day, short month and 12-hour time.
            tvTime.setText(DateUtils2.formatOnlineTestDate(test.getStartTime(), DateUtils2.SERVER_DATE_FORMAT, "dd MMM, hh:mm a"));
            tvDate.setText(DateUtils2.formatOnlineTestDate(test.getEndTime(), DateUtils2.SERVER_DATE_FORMAT, "dd MMM, hh:mm a"));
            boolean attemptable = isAttemptable(test);
            // Exactly one label is visible: an attemptable test shows the online label and any
            // other test shows the offline one.
            llOnline.setVisibility(ViewUtils.toVisibility(attemptable));
            llOffline.setVisibility(ViewUtils.toVisibility(!attemptable));
            // Listeners are set on every bind because holders are recycled. Each lambda captures
            // this row's test, so a reused holder never reports the previous row's test.
            itemView.setOnClickListener(v -> listener.onTestClicked(test));
            // The label has its own click handler, so a tap on it goes to onAttemptClicked instead
            // of opening the test. The label is hidden for other tests, so only attemptable tests
            // reach it.
            llOnline.setOnClickListener(v -> listener.onAttemptClicked(test));
        }
    }
}
