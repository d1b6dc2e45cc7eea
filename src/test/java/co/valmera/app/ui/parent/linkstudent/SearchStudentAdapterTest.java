/*
 * Binds one student search result through SearchStudentAdapter in a Robolectric application
 * context and checks what the row shows. Each test parses a StudentBaseModel from JSON with Gson
 * and hands it over with replaceItems. It then creates a holder against a bare FrameLayout parent
 * and binds position 0. The holder is never attached to a RecyclerView, and the first test relies
 * on that for the dropped tap.
 */
package co.valmera.app.ui.parent.linkstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import co.valmera.app.data.model.base.StudentBaseModel;

/**
 * A search result shows only the mobile's last four digits and the email only when there is one;
 * a tap on a row without an adapter position is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchStudentAdapterTest {

    @Test
    public void resultMasksTheMobileAndDropsTapsWithoutAPosition() {
        Context context = RuntimeEnvironment.getApplication();
        // The email is a single space, so the row is expected to treat a blank email like a
        // missing one and hide tv_email.
        StudentBaseModel student = new Gson().fromJson(
                "{\"studentId\":7,\"name\":\"Asha Rao\",\"mobile\":\"9876543210\",\"email\":\" \"}", StudentBaseModel.class);
        // A one-element array lets the lambda record the picked student, since a lambda can only
        // capture effectively final locals; it stays null unless the callback fires.
        StudentBaseModel[] picked = new StudentBaseModel[1];
        SearchStudentAdapter adapter = new SearchStudentAdapter(new ArrayList<>(), context, s -> picked[0] = s);
        adapter.replaceItems(new ArrayList<>(Collections.singletonList(student)));
        FrameLayout parent = new FrameLayout(context);
        SearchStudentAdapter.SearchStudentViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);

        // Ten digits give six X's followed by the last four, 3210; the selection checkbox is
        // expected hidden in search results as well.
        assertEquals("XXXXXX3210", holder.tv_contact_number.getText().toString());
        assertEquals(View.GONE, holder.tv_email.getVisibility());
        assertEquals(View.GONE, holder.cb_contact_select.getVisibility());
        holder.onClick();
        // Unattached to a RecyclerView the holder has no position, so the tap is dropped.
        assertNull(picked[0]);
    }

    /** A match without a mobile (found by email) is listed with a bare mask and its email. */
    @Test
    public void resultWithoutAMobileShowsTheMaskAndTheEmail() {
        Context context = RuntimeEnvironment.getApplication();
        StudentBaseModel student = new Gson().fromJson(
                "{\"studentId\":8,\"name\":\"Email Only\",\"mobile\":null,\"email\":\"e@x.com\"}", StudentBaseModel.class);
        SearchStudentAdapter adapter = new SearchStudentAdapter(new ArrayList<>(), context, s -> { });
        adapter.replaceItems(new ArrayList<>(Collections.singletonList(student)));
        SearchStudentAdapter.SearchStudentViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);

        // With a null mobile the mask stays but nothing follows it: six X's alone, unlike the
        // ten-character result in the first test.
        assertEquals("XXXXXX", holder.tv_contact_number.getText().toString());
        assertEquals("e@x.com", holder.tv_email.getText().toString());
        assertEquals(View.VISIBLE, holder.tv_email.getVisibility());
    }
}
