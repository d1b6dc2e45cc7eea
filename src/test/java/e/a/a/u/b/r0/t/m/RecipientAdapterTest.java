/*
 * Checks RecipientAdapter's selection by binding a fresh holder for each check and toggling its
 * checkbox. The constructor's boolean picks multi-select (true) or single-select (false).
 */
package e.a.a.u.b.r0.t.m;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser;

/**
 * Checking a recipient in single-select mode replaces the selection; in multi-select mode it adds
 * to it, and unchecking removes the user again.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipientAdapterTest {

    private static RecommendUser user(int id, String name) {
        return new Gson().fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\"}", RecommendUser.class);
    }

    /**
     * Creates and binds a new holder on every call, then toggles its checkbox, so the adapter sees
     * each change through that holder.
     */
    private static void check(RecipientAdapter adapter, int position, boolean checked) {
        Context context = RuntimeEnvironment.getApplication();
        RecipientAdapter.RecipientViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        holder.getCbSelect().setChecked(checked);
    }

    @Test
    public void singleSelectKeepsOnlyTheLastCheckedUser() {
        RecipientAdapter adapter = new RecipientAdapter(RuntimeEnvironment.getApplication(), false);
        // setItems's true is passed as given; both tests load Asha (id 1) and Ravi (id 2).
        adapter.setItems(true, new ArrayList<>(Arrays.asList(user(1, "Asha"), user(2, "Ravi"))));
        check(adapter, 0, true);
        check(adapter, 1, true);
        assertEquals(1, adapter.getSelectedUsers().size());
        // Checking Ravi after Asha leaves Ravi, id 2, as the only pick.
        assertEquals(2, adapter.getSelectedUsers().get(0).getId());
    }

    @Test
    public void multiSelectAddsAndUncheckRemoves() {
        RecipientAdapter adapter = new RecipientAdapter(RuntimeEnvironment.getApplication(), true);
        adapter.setItems(true, new ArrayList<>(Arrays.asList(user(1, "Asha"), user(2, "Ravi"))));
        check(adapter, 0, true);
        check(adapter, 1, true);
        // In multi-select mode, both users stay picked.
        assertEquals(2, adapter.getSelectedUsers().size());
        check(adapter, 0, false);
        assertEquals(1, adapter.getSelectedUsers().size());
        // Unchecking Asha leaves Ravi, id 2, as the only pick.
        assertEquals(2, adapter.getSelectedUsers().get(0).getId());
    }
}
