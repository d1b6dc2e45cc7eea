/*
 * Wraps a server response whose "data" object Gson maps into a CouponResponseModel. As a
 * Parcelable it writes and reads only that data field, so any fields it inherits from BaseResponse
 * are not carried through a Parcel.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.ui.models.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponBaseModel : BaseResponse, Parcelable {

    @SerializedName("data")
    @Expose
    var data: CouponResponseModel? = null

    /**
     * This no-argument constructor is the one Gson can use and the one the Parcel constructor
     * delegates to.
     */
    constructor() : super() {}

    constructor(parcel: Parcel) : this() {
        // There is one read to match the single write in writeToParcel. A null data is written as
        // null and comes back as null.
        data = parcel.readParcelable(CouponResponseModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponBaseModel> {
        override fun createFromParcel(parcel: Parcel): CouponBaseModel {
            return CouponBaseModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponBaseModel?> {
            return arrayOfNulls(size)
        }
    }


}
