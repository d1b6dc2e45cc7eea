package co.valmera.app.ui.student.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/** The student opens the seed batch on its attendance tab: this month's classes, a class's topic, an earlier month without classes. */
@RunWith(RobolectricTestRunner.class)
public class StudentAttendanceFragmentTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
        // the seed's two classes, moved into the month the screen opens on
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        for (String id : new String[]{"7401", "7402"}) {
            JsonObject changes = new JsonObject();
            changes.addProperty("attendanceDate", month + server.get("attendances", id).get("attendanceDate").getAsString().substring(7));
            server.update("attendances", id, changes);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown()) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void showsTheMonthsClassesAndATopicThenAnEmptyEarlierMonth() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        StudentBatchDetailsActivity screen = Backend.open(StudentBatchDetailsActivity.class, new Intent()
                .putExtra("PARAM_BATCH_CODE", "MATH10A").putExtra("param_open_tab", StudentAttendanceFragment.TAG));
        Backend.settle(3000);
        System.out.println("DEBUG " + Backend.requests + " " + screen.findViewById(R.id.rv_attendance));
        Backend.await(() -> screen.findViewById(R.id.rv_attendance) != null
                && ((RecyclerView) screen.findViewById(R.id.rv_attendance)).getAdapter() != null
                && ((RecyclerView) screen.findViewById(R.id.rv_attendance)).getAdapter().getItemCount() == 2);
        Backend.settle(200);
        RecyclerView list = screen.findViewById(R.id.rv_attendance);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Meera Iyer") && shown.contains("Ravi Menon"));
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/batches/5001/attendance/student")));

        list.getChildAt(0).performClick();
        Backend.settle(200);
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.tv_topic);
        assertTrue(((TextView) sheet).getText().toString().contains("Quadratic equations"));
        ShadowDialog.getLatestDialog().dismiss();

        int sent = Backend.requests.size();
        screen.findViewById(R.id.date_left_arrow).performClick();
        Backend.await(() -> Backend.requests.size() > sent);
        Backend.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_data).getVisibility());
    }
}
