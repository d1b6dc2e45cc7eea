package co.valmera.app.ui.tutor.createbatch.selectstudents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** Meera duplicates PHY12B (info step, then which of its active students to copy). */
@RunWith(RobolectricTestRunner.class)
public class SelectStudentsFragmentTest extends ServedTest {
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    private static CreateBatchActivity openStudentsStep(int id, String code, String name, String newCode) throws Exception {
        BatchBaseModel source = new BatchBaseModel();
        source.setId(id);
        source.setBatchCode(code);
        source.setName(name);
        CreateBatchActivity screen = Backend.open(CreateBatchActivity.class, new Intent().putExtra("param_batch_details", source));
        ((EditText) screen.findViewById(R.id.et_batch_code)).setText(newCode);
        Backend.await(() -> Backend.requests.contains("GET /v1/batch-codes/" + newCode + " -> 200"));
        Backend.settle(300);
        Shown.click(screen.findViewById(R.id.b_done));
        Backend.await(() -> screen.getSupportFragmentManager().findFragmentByTag(SelectStudentsFragment.TAG) != null
                && ((SelectStudentsFragment) screen.getSupportFragmentManager().findFragmentByTag(SelectStudentsFragment.TAG)).multiItemFragment != null
                && step(screen).findViewById(R.id.rv_select_items) != null);
        return screen;
    }

    private static View step(CreateBatchActivity screen) {
        return screen.getSupportFragmentManager().findFragmentByTag(SelectStudentsFragment.TAG).getView();
    }

    @Test
    public void copiesTheTickedStudentsIntoTheNewBatch() throws Exception {
        CreateBatchActivity screen = openStudentsStep(6701, "PHY12B", "Class 12 Physics", "PHY12D");
        Backend.await(() -> Shown.text(screen, "Kavya Iyer"));
        RecyclerView rows = step(screen).findViewById(R.id.rv_select_items);
        assertEquals(2, rows.getAdapter().getItemCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox row = rows.getChildAt(i).findViewById(R.id.cb_select_item);
            if (row.getText().toString().equals("Kavya Iyer")) row.performClick();
        }
        Shown.click(step(screen).findViewById(R.id.btn_select_apply));
        Backend.await(() -> Backend.requests.contains("POST /v1/batches -> 200"));
        Backend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject copy = server.list("batches").stream().filter(b -> b.get("batchName").getAsString().startsWith("Class 12 Physics")
                && !b.get("batchCode").getAsString().equals("PHY12B")).findFirst().get();
        assertEquals("[6601]", copy.get("studentIds").toString());
    }

    @Test
    public void aBatchWithoutActiveStudentsAsksForOne() throws Exception {
        CreateBatchActivity screen = openStudentsStep(6791, "BIO11C", "Class 11 Biology", "BIO11D");
        Backend.await(() -> Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/tutor/batches/BIO11C/students")));
        Backend.settle(200);
        int batches = server.list("batches").size();
        Shown.click(step(screen).findViewById(R.id.btn_select_apply));
        Backend.settle(100);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Select at least one student"));
        assertEquals(batches, server.list("batches").size());
    }
}
