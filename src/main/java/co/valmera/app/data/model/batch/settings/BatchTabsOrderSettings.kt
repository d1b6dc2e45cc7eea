/*
 * Gson fills data with the tabs list, each BatchTabsModel holding id, tabId, order, isActive and
 * label.
 */
package co.valmera.app.data.model.batch.settings

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A batch's tabs as the server orders them: each tab's kind (tabId, AppConstants.TabType), its
 * place (1-based order), whether it shows (isActive, 0 hides it) and its label.
 */
class BatchTabsOrderSettings : BaseResponseModel() {
    /**
     * Reading data throws UninitializedPropertyAccessException if the reply had no "data" or had
     * "data": null. Gson sets fields past Kotlin's null checks, and a lateinit read checks for
     * null.
     */
    @Expose
    @SerializedName("data")
    lateinit var data: BatchTabsBaseModel

    class BatchTabsBaseModel {
        @Expose
        @SerializedName("tabs")
        var tabs: ArrayList<BatchTabsModel> = ArrayList()

        class BatchTabsModel {
            @Expose
            @SerializedName("id")
            var id: Int = 0

            @Expose
            @SerializedName("tabId")
            var tabId: Int = 0

            // order and isActive are nullable, so a missing key reads as null rather than 0.
            @Expose
            @SerializedName("order")
            var order: Int? = null

            @Expose
            @SerializedName("isActive")
            var isActive: Int? = null

            @Expose
            @SerializedName("label")
            var label: String? = null
        }
    }
}
