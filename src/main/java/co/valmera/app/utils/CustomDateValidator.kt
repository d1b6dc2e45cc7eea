/*
 * Date constraint for the Material date picker that accepts only dates within a min/max range. It
 * is Parcelable so the picker can save and restore it.
 */
package co.valmera.app.utils

import android.os.Parcel
import android.os.Parcelable

import com.google.android.material.datepicker.CalendarConstraints

class CustomDateValidator (var minDate: Long=0, var maxDate: Long=0) : CalendarConstraints.DateValidator {

    companion object CREATOR : Parcelable.Creator<CustomDateValidator> {
        override fun createFromParcel(parcel: Parcel): CustomDateValidator {
            // The read order must match writeToParcel: minDate first, then maxDate.
            return CustomDateValidator(parcel.readLong(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<CustomDateValidator?> {
            return arrayOfNulls(size)
        }
    }

    override  fun describeContents(): Int {
        return 0
    }

    override  fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(minDate)
        parcel.writeLong(maxDate)
    }

    // Accepts dates from minDate to maxDate, both inclusive
    override fun isValid(date: Long): Boolean {
       // Both bounds are non-null Longs, so the elvis fallbacks never apply and both checks always
       // run. For example, with min 100 and max 200, 150 passes and 201 fails.
       return maxDate?.let { dateMax -> date <= dateMax } ?: true && minDate?.let { dateMin -> dateMin <= date }?:true
    }




}
