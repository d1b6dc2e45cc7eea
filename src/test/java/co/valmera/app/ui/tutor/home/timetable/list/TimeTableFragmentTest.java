/*
 * Drives the timetable screen, hosted by DynamicScreenActivity, against the tutor's server data.
 * openTimetable logs in, opens the screen and waits until the list's count equals eventsToday,
 * which works out today's expected rows from the server's timings and timetableEvents. texts
 * collects the visible text of a view tree, layOut sizes the list as a 1080x1920 screen so its
 * rows exist, and row finds a row by its text. The delete and create tests change the server's
 * records and put them back or remove them at the end.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import co.valmera.app.ui.common.dynamicscreen.DynamicScreenActivity;
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The timetable as the timetable screen shows it to the tutor: the day's events, creating, editing and deleting one, a search with no match. */
@RunWith(RobolectricTestRunner.class)
public class TimeTableFragmentTest extends ServedTest {
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // Only visible TextViews are collected, so hidden labels cannot produce false matches;
        // each text ends with a newline.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /** The list as drawn on a phone's screen (the host lays the page out when it is drawn). */
    private static void layOut(View list) {
        // Exact specs force a full 1080x1920 layout, so enough rows are bound to be found by
        // position or text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private DynamicScreenActivity openTimetable() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
        DynamicScreenActivity screen = Backend.open(DynamicScreenActivity.class, new Intent()
                .putExtra("EXTRA_PARAM_ONE", "SCREEN_TIMETABLE").putExtra("EXTRA_PARAM_TWO", "Timetable"));
        RecyclerView list = screen.findViewById(R.id.rv_timetable);
        // The adapter can be null until the fragment sets it up, so it is checked first; settle
        // then lets the rows bind.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == eventsToday());
        Backend.settle(200);
        return screen;
    }

    /** The server's events on today's page: the daily ones, those dated today and the class slots of today's weekday. */
    private static int eventsToday() {
        // Formatted in Locale.US so the digits match the dates stored on the server.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Counts timings whose day equals today's ISO weekday number (Monday is 1, Sunday is 7),
        // plus events that repeat DAILY or are dated today; for example, 3 slots on today's
        // weekday, 1 daily event and 1 event dated today give 5.
        return server.count("timings", Map.of("day", String.valueOf(java.time.LocalDate.now().getDayOfWeek().getValue()))) + (int) server.list("timetableEvents").stream().filter(e -> "DAILY".equals(e.has("repeat") ? e.get("repeat").getAsString() : null)
                || (e.has("date") && today.equals(e.get("date").getAsString()))).count();
    }

    /** The shown row holding the text. */
    private static View row(RecyclerView list, String text) {
        // The list is laid out again before each search, since a reload may have changed its rows.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    @Test
    public void showsTheDaysEventsAndDeletesOne() throws InterruptedException {
        DynamicScreenActivity screen = openTimetable();
        RecyclerView list = screen.findViewById(R.id.rv_timetable);
        layOut(list);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Algebra revision") && shown.contains("Parents meeting"));

        // The second row's options open a bottom sheet; its second option leads to a confirmation
        // dialog and then to the delete request.
        list.getChildAt(1).findViewById(R.id.iv_options).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_option_2).performClick();
        // Gives the confirmation dialog time to appear before it is read as the latest dialog.
        Backend.settle(200);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits first for the server record to go, then for the list to reload with one row fewer.
        Backend.await(() -> server.query("timetableEvents", Map.of("name", "Parents meeting")).isEmpty());
        Backend.await(() -> list.getAdapter().getItemCount() == eventsToday());
        // Event 7002 is the one deleted, as the logged request path shows.
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("DELETE /v1/timetable/events/7002")));
        assertEquals(screen.getString(R.string.label_event_delete_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Recreates the deleted record with the same id and fields, as a daily custom event, so
        // the server's data holds it again after this test.
        server.create("timetableEvents", com.google.gson.JsonParser.parseString(
                "{\"id\":7002,\"repeat\":\"DAILY\",\"name\":\"Parents meeting\",\"type\":\"custom\",\"startTime\":\"23:00:00\",\"endTime\":\"23:30:00\"}").getAsJsonObject());
    }

    @Test
    public void aSearchWithoutMatchShowsTheEmptyDay() throws InterruptedException {
        DynamicScreenActivity screen = openTimetable();
        androidx.appcompat.widget.SearchView search = screen.findViewById(R.id.search_view);
        // Records the log size so the wait can detect the request caused by the query.
        int sent = Backend.requests.size();
        // The search view is expanded before the query is set.
        search.setIconified(false);
        search.setQuery("chemistry", false);
        Backend.await(() -> Backend.requests.size() > sent);
        Backend.await(() -> screen.findViewById(R.id.ll_no_timetable_items).getVisibility() == View.VISIBLE);
        // A query with no match leaves the adapter empty and shows the no-items layout.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_timetable)).getAdapter().getItemCount());
    }

    @Test
    public void createsAnEventForTheDayThenRenamesIt() throws Exception {
        DynamicScreenActivity screen = openTimetable();
        RecyclerView list = screen.findViewById(R.id.rv_timetable);
        screen.findViewById(R.id.fabDynamicScreen).performClick();
        Intent create = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateEventActivity.class.getName(), create.getComponent().getClassName());
        CreateEventActivity form = Backend.open(CreateEventActivity.class, create);
        form.findViewById(R.id.btn_save_event).performClick();
        // Saving the empty form must first show the fill-all toast.
        assertEquals(form.getString(R.string.create_event_fill_all), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_event_name)).setText("Doubt clearing");
        ((TextView) form.findViewById(R.id.tv_event_date)).setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        ((TextView) form.findViewById(R.id.tv_event_time)).setText("18:00");
        form.findViewById(R.id.btn_save_event).performClick();
        Backend.await(form::isFinishing);
        // The server's id is read back for the edit check and for the cleanup at the end.
        String id = server.query("timetableEvents", Map.of("name", "Doubt clearing")).get(0).get("id").getAsString();
        int sent = Backend.requests.size();
        // The form's result code is handed back to the screen so it reloads; the wait on the log
        // size catches that request.
        shadowOf(screen).receiveResult(create, shadowOf(form).getResultCode(), null);
        Backend.await(() -> Backend.requests.size() > sent);
        Backend.await(() -> list.getAdapter().getItemCount() == eventsToday());
        Backend.settle(200);
        // Fails the test with the list's texts if the new event is not shown.
        row(list, "Doubt clearing");

        row(list, "Doubt clearing").findViewById(R.id.iv_options).performClick();
        // The first option in the sheet starts the edit form for this event.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_1).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        // The server stores the id as text, while the edit intent carries it as an int, so the id
        // is parsed before comparing.
        assertEquals(Integer.parseInt(id), edit.getIntExtra("PARAM_EVENT_ID", -1));
        form = Backend.open(CreateEventActivity.class, edit);
        EditText name = form.findViewById(R.id.et_event_name);
        assertEquals("Doubt clearing", name.getText().toString());
        name.setText("Doubt clearing: algebra");
        form.findViewById(R.id.btn_save_event).performClick();
        Backend.await(form::isFinishing);
        // The rename must reach the server's record before the screen is told about it.
        assertEquals("Doubt clearing: algebra", server.get("timetableEvents", id).get("name").getAsString());
        shadowOf(screen).receiveResult(edit, shadowOf(form).getResultCode(), null);
        // Lays the list out on every poll, because the rows rebind only after the reload arrives.
        Backend.await(() -> { layOut(list); return texts(list).contains("Doubt clearing: algebra"); });
        // Removes the created event so the server's timetable is back to its earlier set.
        server.delete("timetableEvents", id);
    }
}
