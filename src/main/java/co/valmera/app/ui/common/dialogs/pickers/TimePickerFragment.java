/*
 * Opens a TimePickerDialog at a stored start time, or at the current time when none is stored, and
 * forwards the chosen hour and minute to a TimeSelectedListener. setInitialTime must be called
 * before the dialog is created, because its values are read only in onCreateDialog.
 */
package co.valmera.app.ui.common.dialogs.pickers;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.shared.core.ui.common.timing.listeners.TimeSelectedListener;

import java.util.Calendar;

/**
 * The platform's time picker as a dialog fragment: opens at the time it is given (now when it
 * has none) and tells its listener the time picked.
 */
public class TimePickerFragment extends DialogFragment {

    public static final String TAG = TimePickerFragment.class.getSimpleName();

    private int hour = -1;
    private int minute = -1;
    /**
     * Stays false until setInitialTime, so the picker shows the 12-hour format by default.
     */
    private boolean is24Hour;
    private TimeSelectedListener timeSelectedListener;

    /**
     * A negative hour or minute opens the picker at the current time.
     */
    public void setInitialTime(int hour, int minute, boolean is24Hour) {
        this.hour = hour;
        this.minute = minute;
        this.is24Hour = is24Hour;
    }

    public void setTimeSelectedListener(TimeSelectedListener timeSelectedListener) {
        this.timeSelectedListener = timeSelectedListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        // A negative value in either field drops both: hour 9 with minute -1 opens at the current
        // hour and minute, not at 9.
        int startHour = hour < 0 || minute < 0 ? now.get(Calendar.HOUR_OF_DAY) : hour;
        int startMinute = hour < 0 || minute < 0 ? now.get(Calendar.MINUTE) : minute;
        return new TimePickerDialog(requireContext(), (view, hourOfDay, pickedMinute) -> {
            if (timeSelectedListener != null) {
                timeSelectedListener.onTimeSelected(hourOfDay, pickedMinute);
            }
        }, startHour, startMinute, is24Hour);
    }
}
