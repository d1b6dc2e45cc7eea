/*
 * Tests DaysAdapter's copying of times across days, on two days loaded from JSON with their own
 * times: with timingEnabled set, the first start and end times given are copied to every day and a
 * later start time changes nothing; with it unset, each day keeps its own times. It also checks
 * Day's split of an hh:mm:ss string into hour and minute, and -1 for null.
 */
package co.valmera.app.ui.tutor.createclass;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import co.valmera.app.data.model.days.Day;

@RunWith(RobolectricTestRunner.class)
public class DaysAdapterTest {
    private DaysAdapter adapter;

    @Before
    public void setUp() {
        adapter = new DaysAdapter();
        // The days are assigned straight to the field, parsed by Gson into a list of Day objects,
        // so no view or layout is involved.
        adapter.days = new Gson().fromJson(
                "[{\"dayText\":\"Mon\",\"dayStartTime\":\"09:00:00\",\"dayEndTime\":\"10:00:00\"},"
                        + "{\"dayText\":\"Tue\",\"dayStartTime\":\"11:00:00\",\"dayEndTime\":\"12:00:00\"}]",
                new TypeToken<ArrayList<Day>>() {
                }.getType());
    }

    @Test
    public void firstPickedTimesAreCopiedToEveryDayOnce() {
        // Copying is only expected when this flag is on; the other test relies on the flag being
        // off by default.
        adapter.timingEnabled = true;

        adapter.applyStartTimeToAll("07:30:00");
        adapter.applyEndTimeToAll("08:30:00");
        // Tuesday, which had 11:00 to 12:00, now carries the copied 07:30 to 08:30.
        assertEquals("07:30:00", adapter.getDays().get(1).getDayStartTime());
        assertEquals("08:30:00", adapter.getDays().get(1).getDayEndTime());

        adapter.applyStartTimeToAll("18:00:00");
        // The later 18:00:00 is not copied, so copying happens only for the first time given.
        assertEquals("07:30:00", adapter.getDays().get(0).getDayStartTime());
    }

    @Test
    public void timesStayOnTheirDayWhenTimingIsOff() {
        adapter.applyStartTimeToAll("07:30:00");
        assertEquals("09:00:00", adapter.getDays().get(0).getDayStartTime());
        assertEquals("11:00:00", adapter.getDays().get(1).getDayStartTime());
    }

    @Test
    public void dayTimesSplitIntoHourAndMinute() {
        assertEquals(18, Day.getHour("18:30:00"));
        assertEquals(30, Day.getMinute("18:30:00"));
        // A null time gives -1 rather than throwing.
        assertEquals(-1, Day.getHour(null));
    }
}
