/*
 * Wraps the platform DatePickerDialog in a dialog fragment that stores its options in fields and
 * applies them to the live dialog at fixed points. onCreateDialog always opens on today. onStart
 * then sets the earliest date, moves to the date from setDate once, and sets the title, while
 * onResume sets the latest date. A value of -1 in initialYear, minDate or maxDate means not set.
 * Values changed while the dialog is showing take effect at its next onStart or onResume.
 */
package co.valmera.app.ui.common.dialogs.pickers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * A date picker dialog that opens on today and reports the picked year, month (0-based) and day.
 */
public class DatePickerFragment extends DialogFragment {
    public static final String TAG = DatePickerFragment.class.getSimpleName();

    /**
     * The picked date; month is 0-based as in Calendar.
     */
    public interface DateSetListener {
        void onDateSet(int year, int month, int dayOfMonth);
    }

    private DateSetListener dateSetListener;

    public void setDateSetListener(DateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        // The picked date goes straight to the listener; with none set, the pick is dropped.
        return new DatePickerDialog(requireContext(), (view, year, month, dayOfMonth) -> {
            if (dateSetListener != null) {
                dateSetListener.onDateSet(year, month, dayOfMonth);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    private int initialYear = -1;
    private int initialMonth;
    private int initialDay;
    /**
     * The check is >= 0, so 0 (the epoch start) is a usable limit and only negative values mean no
     * limit.
     */
    private long minDate = -1;
    private String title;

    @javax.inject.Inject
    public DatePickerFragment() {
    }

    /**
     * The date the picker opens on; month is 0-based as in Calendar.
     */
    public void setDate(int year, int month, int dayOfMonth) {
        initialYear = year;
        initialMonth = month;
        initialDay = dayOfMonth;
    }

    /**
     * The earliest pickable date, in epoch milliseconds.
     */
    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Applies the opening date, earliest date and title once the dialog exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!(getDialog() instanceof DatePickerDialog)) {
            return;
        }
        DatePickerDialog dialog = (DatePickerDialog) getDialog();
        if (minDate >= 0) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        if (initialYear >= 0) {
            dialog.updateDate(initialYear, initialMonth, initialDay);
            // Reset so that a later onStart, for example after returning to the app, does not pull
            // the picker back from a date the user has moved to.
            initialYear = -1;
        }
        if (title != null) {
            dialog.setTitle(title);
        }
    }

    private long maxDate = -1;

    /**
     * The latest pickable date, in epoch milliseconds; applied once the dialog is showing.
     */
    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on each resume; a dialog that is not a DatePickerDialog is skipped.
        if (maxDate >= 0 && getDialog() instanceof DatePickerDialog) {
            ((DatePickerDialog) getDialog()).getDatePicker().setMaxDate(maxDate);
        }
    }
}
