/*
 * Gson maps "data" to TotalBatchesNew, one page of BatchNew rows plus two batch counts. data is
 * null when the key is absent, and batchList starts empty, so a missing list reads as no rows.
 */
package co.valmera.app.data.model.batchV2

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One page of the tutor's batches list (all or archived) as the server sends it, with the
 * counts of all and of archived batches.
 */
class BatchesListingModel : BaseResponseModel() {

    @Expose
    @SerializedName("data")
    var data: TotalBatchesNew? = null

    /** A page of batches with the org's batch counts. */
    class TotalBatchesNew {
        @Expose
        @SerializedName("batchList")
        var batchList: ArrayList<BatchNew> = arrayListOf()

        /**
         * The counts are nullable Ints, so a missing count is null, not 0. With 10 rows on a page
         * and totalBatchesCount 12, only the count gives the total.
         */
        @Expose
        @SerializedName("totalBatchesCount")
        var totalBatchesCount: Int? = null

        @Expose
        @SerializedName("archivedBatchesCount")
        var archivedBatchesCount: Int? = null
    }

    /** One batch row: its id, code, name, subject and student count. */
    class BatchNew {
        /**
         * id and studentsCount stay 0 when missing, while the texts stay null.
         */
        @Expose
        @SerializedName("id")
        var id: Int = 0

        @Expose
        @SerializedName("batchCode")
        var batchCode: String? = null

        @Expose
        @SerializedName("batchName")
        var batchName: String? = null

        @Expose
        @SerializedName("subject")
        var subject: String? = null

        @Expose
        @SerializedName("studentsCount")
        var studentsCount: Int = 0
    }
}
