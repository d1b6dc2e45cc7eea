/*
 * Holds a coupon listing response, whose "data" object becomes a CouponModel. Parcelling keeps
 * only that data value, which may be null, and drops any BaseResponse fields.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.ui.models.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponListingBaseModel() : BaseResponse(),Parcelable {

    @SerializedName("data")
    @Expose
    var data: CouponModel? = null

    constructor(parcel: Parcel) : this() {
        // The read order mirrors writeToParcel, with one parcelable and nothing else.
        data = parcel.readParcelable(CouponModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        // Zero signals that no special objects such as file descriptors are in the parcel.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponListingBaseModel> {
        override fun createFromParcel(parcel: Parcel): CouponListingBaseModel {
            return CouponListingBaseModel(parcel)
        }

        /**
         * Creates an array of the requested size, with every element null, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<CouponListingBaseModel?> {
            return arrayOfNulls(size)
        }
    }


}
