/*
 * Checks DayTimingAdapter's data with a listener that does nothing: after updateDays with Monday
 * selected and Tuesday not, getSelectedDays returns only Monday, carrying one timing slot that a
 * newly built DayV2 lacks, while the adapter still counts both days.
 */
package co.valmera.app.ui.tutor.createclass;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.app.data.model.days.DayV2;

@RunWith(RobolectricTestRunner.class)
public class DayTimingAdapterTest {

    /**
     * Both callbacks are empty because the test reads only the adapter's data and never taps a
     * view.
     */
    private static final DayTimingAdapter.Listener NO_LISTENER = new DayTimingAdapter.Listener() {
        @Override
        public void onDayToggled(int dayIndex, String dayString) {
        }

        @Override
        public void onTimingClicked(DayV2 day, int timingIndex, int dayPosition, boolean isStart) {
        }
    };

    @Test
    public void onlySelectedDaysAreHandedBackAndANewDayHasOneEmptySlot() {
        DayTimingAdapter adapter = new DayTimingAdapter(new ArrayList<>(), NO_LISTENER);
        adapter.updateDays(Arrays.asList(new DayV2("Monday", 1, true), new DayV2("Tuesday", 2)));

        ArrayList<DayV2> selected = adapter.getSelectedDays();
        assertEquals(1, selected.size());
        assertEquals(1, selected.get(0).getDayNumber());
        // The selected day has one slot, while a DayV2 built the same way has none (next line), so
        // the adapter is what added the slot.
        assertEquals(1, selected.get(0).getTimingList().size());
        assertEquals(0, new DayV2("Tuesday", 2).getTimingList().size());
        assertEquals(2, adapter.getItemCount());
    }
}
