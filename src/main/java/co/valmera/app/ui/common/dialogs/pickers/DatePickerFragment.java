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
        return new DatePickerDialog(requireContext(), (view, year, month, dayOfMonth) -> {
            if (dateSetListener != null) {
                dateSetListener.onDateSet(year, month, dayOfMonth);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }
}
