/*
 * Holds a store course's detail as Gson fills it, with mutable properties that have Kotlin
 * defaults. Gson builds these classes through their no-argument constructors, so defaults such as
 * 0 and null hold when a key is missing. CourseDetailResponse wraps one model in the server's
 * envelope under data, and CourseDetailBatchModel holds each batch.
 */
package co.valmera.app.data.model.videostore.course

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A store course as its detail screen shows it: cover, description, price and discount, validity
 * (lifetime or expiryDateValue units of expiryDateType), its batches, and for a bought course the
 * receipt. Integer flags are 1 for yes and 0 for no.
 */
class CourseDetailModel {
    @Expose
    @SerializedName("id")
    var id: Int = 0

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("thumbnail")
    var thumbnail: String? = null

    @Expose
    @SerializedName("price")
    var price: Float = 0f

    @Expose
    @SerializedName("discount")
    var discount: Float = 0f

    /**
     * A Long, so whole units only, while price and discount are Floats; it is read as sent, not
     * worked out from them.
     */
    @Expose
    @SerializedName("totalPayableAmount")
    var totalPayableAmount: Long = 0

    @Expose
    @SerializedName("lifetime")
    var lifetime: Int = 0

    /**
     * Nullable, so a reader must handle null here and in expiryDateType before showing a validity
     * period.
     */
    @Expose
    @SerializedName("expiryDateValue")
    var expiryDateValue: Int? = null

    @Expose
    @SerializedName("expiryDateType")
    var expiryDateType: Int? = null

    /**
     * An int flag whose Kotlin default of 0 holds when the key is absent.
     */
    @Expose
    @SerializedName("isPurchased")
    var isPurchased: Int = 0

    @Expose
    @SerializedName("receiptDate")
    var receiptDate: String? = null

    @Expose
    @SerializedName("receiptUrl")
    var receiptUrl: String? = null

    @Expose
    @SerializedName("tncUrl")
    var tncUrl: String? = null

    @Expose
    @SerializedName("shareUrl")
    var shareUrl: String? = null

    /**
     * Null when the key is absent, so iterate with a null-safe call.
     */
    @Expose
    @SerializedName("batches")
    var batches: ArrayList<CourseDetailBatchModel>? = null

    /**
     * One batch of the course, opened by its code.
     */
    class CourseDetailBatchModel {
        @Expose
        @SerializedName("batchCode")
        var batchCode: String? = null

        @Expose
        @SerializedName("name")
        var name: String? = null

        @Expose
        @SerializedName("thumbnail")
        var thumbnail: String? = null
    }

    /**
     * The server's envelope around one course.
     */
    class CourseDetailResponse : BaseResponseModel() {
        @Expose
        @SerializedName("data")
        var data: CourseDetailModel? = null
    }
}
