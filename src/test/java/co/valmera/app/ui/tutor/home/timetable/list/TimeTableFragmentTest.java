package co.valmera.app.ui.tutor.home.timetable.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import co.valmera.app.ui.common.dynamicscreen.DynamicScreenActivity;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/** The timetable as the timetable screen shows it to the tutor: the day's events, deleting one, a search with no match. */
@RunWith(RobolectricTestRunner.class)
public class TimeTableFragmentTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /** The list as drawn on a phone's screen (the host lays the page out when it is drawn). */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private DynamicScreenActivity openTimetable() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
        DynamicScreenActivity screen = Backend.open(DynamicScreenActivity.class, new Intent()
                .putExtra("EXTRA_PARAM_ONE", "SCREEN_TIMETABLE").putExtra("EXTRA_PARAM_TWO", "Timetable"));
        RecyclerView list = screen.findViewById(R.id.rv_timetable);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        Backend.settle(200);
        return screen;
    }

    @Test
    public void showsTheDaysEventsAndDeletesOne() throws InterruptedException {
        DynamicScreenActivity screen = openTimetable();
        RecyclerView list = screen.findViewById(R.id.rv_timetable);
        layOut(list);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Algebra revision") && shown.contains("Parents meeting"));

        list.getChildAt(1).findViewById(R.id.iv_options).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_option_2).performClick();
        Backend.settle(200);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> server.list("timetableEvents").size() == 1);
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("DELETE /v1/timetable/events/7002")));
        assertEquals(screen.getString(R.string.label_event_delete_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        server.create("timetableEvents", com.google.gson.JsonParser.parseString(
                "{\"id\":7002,\"repeat\":\"DAILY\",\"name\":\"Parents meeting\",\"type\":\"custom\",\"startTime\":\"23:00:00\",\"endTime\":\"23:30:00\"}").getAsJsonObject());
    }

    @Test
    public void aSearchWithoutMatchShowsTheEmptyDay() throws InterruptedException {
        DynamicScreenActivity screen = openTimetable();
        androidx.appcompat.widget.SearchView search = screen.findViewById(R.id.search_view);
        int sent = Backend.requests.size();
        search.setIconified(false);
        search.setQuery("chemistry", false);
        Backend.await(() -> Backend.requests.size() > sent);
        Backend.await(() -> screen.findViewById(R.id.ll_no_timetable_items).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_timetable)).getAdapter().getItemCount());
    }
}
