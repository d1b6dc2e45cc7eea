/*
 * Builds a Material single-date picker whose calendar is bounded by the given start and end
 * timestamps, with a localized title and a preselected date.
 */
package app.common

import co.valmera.app.ValmeraApplication
import co.valmera.app.utils.CustomDateValidator
import co.valmera.stdy.R
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker

object DatePickerFactory {
    fun createDatePicker(
        startDate: Long,
        endDate: Long,
        selection: Long
    ): MaterialDatePicker<*> {

        val builder = MaterialDatePicker.Builder.datePicker()

        // The same start and end bound the navigable calendar and are also handed to
        // CustomDateValidator.
        val calendarConstraints = CalendarConstraints.Builder()
            .setStart(startDate)
            .setEnd(endDate)
            .setValidator(CustomDateValidator(startDate, endDate))
            .build()

        builder.setCalendarConstraints(calendarConstraints)
        // The title comes from the application-wide context, so callers need not pass one.
        builder.setTitleText(ValmeraApplication.appContext.getString(R.string.pick_a_date))
        // The selection is passed through unchecked against the range.
        builder.setSelection(selection)
        return builder.build()
    }
}
