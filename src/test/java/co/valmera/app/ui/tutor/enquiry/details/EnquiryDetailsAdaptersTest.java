/*
 * Drives the two adapters of the lead details screen on their own. The follow-up adapter gets two
 * activities parsed from JSON and a presenter built with null collaborators. The status adapter
 * gets the fixed status list. Text binding is checked on holders created and bound by hand. Taps
 * are checked on holders from a RecyclerView laid out by the shown helper, by recording what each
 * listener receives.
 */
package co.valmera.app.ui.tutor.enquiry.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import co.valmera.app.data.model.enquiry.EnquiryActivity;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.testing.Shown;
import core.shared.app.ui.tutor.enquiry.details.EnquiryDetailsPresenter;
import core.shared.app.ui.tutor.enquiry.details.EnquiryDetailsView;

/**
 * The details screen's two adapters (the first commit has no details screen that hosts them): a follow-up row is named
 * by its type and shows its end time; a status row shows its name; taps reach the listener with that row's item.
 */
@RunWith(RobolectricTestRunner.class)
public class EnquiryDetailsAdaptersTest {
    private final android.content.Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    /**
     * Attaching the adapter to a laid-out list gives holders created by the list itself; the 1000
     * by 2000 pixel bounds fit the rows used here, and a position not laid out would come back
     * null.
     */
    private RecyclerView.ViewHolder shown(RecyclerView.Adapter<?> adapter, int position) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void followUpRowsShowTheirTypeAndTimeAndTheStatusUpdateTap() {
        ArrayList<EnquiryActivity> activities = new Gson().fromJson("[{\"type\":\"demo\",\"endTime\":\"2024-03-05T11:00:00.000Z\"},"
                + "{\"type\":\"unknown\",\"endTime\":\"\"}]", new TypeToken<ArrayList<EnquiryActivity>>() { }.getType());
        // All three collaborators are null, so binding and the tap below must not reach them for
        // this test to pass.
        EnquiryDetailsPresenter<EnquiryDetailsView> presenter = new EnquiryDetailsPresenter<>(null, null, null);
        EnquiryActivitiesAdapter adapter = new EnquiryActivitiesAdapter(context, activities, presenter);
        // One-element arrays let the lambdas record the tapped item, since locals captured by a
        // lambda must be effectively final.
        EnquiryActivity[] tapped = new EnquiryActivity[1];
        adapter.setListener(a -> tapped[0] = a);
        EnquiryActivitiesAdapter.EnquiryActivitiesViewHolder demo = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(demo, 0);
        // A demo type shows as its display name, and the end time as day, short month and year.
        assertEquals("Demo Class", demo.tv_activity.getText().toString());
        assertEquals("05 Mar 2024", demo.tv_activity_date.getText().toString());
        // Overwriting the date text first makes it visible whether binding the second row writes
        // anything to it.
        demo.tv_activity_date.setText("kept");
        adapter.bindViewHolder(demo, 1); // an unknown type and no end time set nothing: the recycled row keeps its text
        assertEquals("Demo Class", demo.tv_activity.getText().toString());
        assertEquals("kept", demo.tv_activity_date.getText().toString());
        // The tap goes through a laid-out holder, not the hand-made one, and must hand the
        // listener the very object at that position.
        Shown.click(((EnquiryActivitiesAdapter.EnquiryActivitiesViewHolder) shown(adapter, 0)).tv_followup_status_update);
        assertSame(activities.get(0), tapped[0]);
    }

    @Test
    public void statusRowsShowTheirNameAndATapSelectsThatStatus() {
        // Positions index the fixed status list, so index 1 needs at least two statuses.
        ArrayList<EnquiryStatus> statuses = EnquiryStatus.getEnquiryStatuses();
        EnquiryStatusAdapter adapter = new EnquiryStatusAdapter(context, statuses);
        EnquiryStatus[] picked = new EnquiryStatus[1];
        adapter.setListener(s -> picked[0] = s);
        EnquiryStatusAdapter.EnquiryStatusViewHolder row = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals(statuses.get(1).getName(), row.tv_option.getText().toString());
        // The click target is the option row container, not the text view, so the listener must
        // sit on that container.
        Shown.click(shown(adapter, 1).itemView.findViewById(co.valmera.stdy.R.id.ll_option));
        assertSame(statuses.get(1), picked[0]);
    }
}
