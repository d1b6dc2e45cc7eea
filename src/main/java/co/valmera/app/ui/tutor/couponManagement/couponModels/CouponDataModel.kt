/*
 * Holds a coupon's eligible students and courses as Gson parses them from JSON, and carries them
 * between Android components as a Parcelable. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, so a new field must go at the same position on both sides.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A coupon's eligible students and courses: their counts, the page of them asked for, and the
 * minimum cart value the coupon needs.
 */
class CouponDataModel() : Parcelable {

    @SerializedName("userCount")
    @Expose
    var userCount: Int? = null

    @SerializedName("users")
    @Expose
    var users: ArrayList<CouponEntityModel>? = null

    @SerializedName("courseCount")
    @Expose
    var courseCount: Int? = null

    @SerializedName("courses")
    @Expose
    var courses: ArrayList<CouponEntityModel>? = null

    @SerializedName("minimumCartValue")
    @Expose
    var minimumCartValue: Float? = null

    constructor(parcel: Parcel) : this() {
        // readValue gives back null for a value written as null, unlike readInt, so a missing
        // count stays null after the trip.
        userCount = parcel.readValue(Int::class.java.classLoader) as Int?
        users = parcel.createTypedArrayList(CouponEntityModel.CREATOR)
        courseCount = parcel.readValue(Int::class.java.classLoader) as Int?
        courses = parcel.createTypedArrayList(CouponEntityModel.CREATOR)
        minimumCartValue = parcel.readValue(Float::class.java.classLoader) as Float?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(userCount)
        // writeTypedList writes a null list as a marker that createTypedArrayList turns back into
        // null.
        parcel.writeTypedList(users)
        parcel.writeValue(courseCount)
        parcel.writeTypedList(courses)
        parcel.writeValue(minimumCartValue)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CouponDataModel> {
        override fun createFromParcel(parcel: Parcel) = CouponDataModel(parcel)
        override fun newArray(size: Int): Array<CouponDataModel?> = arrayOfNulls(size)
    }
}
