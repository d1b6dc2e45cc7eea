/*
 * Gson reply holding the batch and course filter options as UserType lists nested under "data".
 */
package co.valmera.app.data.model.chatV2.filters

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

/**
 * One page of the batches and courses chat users can be filtered by.
 */
class FiltersData : BaseResponseModel() {
    /**
     * The defaults give empty lists when keys are missing, but an explicit JSON null still
     * replaces them with null.
     */
    @SerializedName("data")
    var data: Data = Data()

    class Data {
        @SerializedName("batchData")
        var batchData: BatchData = BatchData()

        @SerializedName("courseData")
        var courseData: CourseData = CourseData()
    }

    class BatchData {
        @SerializedName("batchesList")
        var batchesList: ArrayList<UserType> = ArrayList()
    }

    class CourseData {
        @SerializedName("coursesList")
        var coursesList: ArrayList<UserType> = ArrayList()
    }
}
