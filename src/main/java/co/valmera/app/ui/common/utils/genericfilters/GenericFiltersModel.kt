/*
 * Gson model of the filters response, extending BaseResponse with a data object that carries the
 * filter list. Either data or filters is null when absent from the JSON, so a caller checks both
 * before using the list.
 */
package co.valmera.app.ui.common.utils.genericfilters

import co.valmera.app.ui.models.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The filters a list screen offers, as the server sends them.
 */
class GenericFiltersModel : BaseResponse() {

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        @SerializedName("filters")
        @Expose
        var filters: ArrayList<FilterItem>? = null
    }
}
