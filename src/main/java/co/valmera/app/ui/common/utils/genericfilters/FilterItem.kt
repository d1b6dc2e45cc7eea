/*
 * Gson model of one filter. The annotated fields are filled from the server's JSON. selectedItems,
 * selectedMin and selectedMax carry no annotations and hold the user's picks, which
 * GenericFilterSheet reads when building its controls and writes on Apply or Clear.
 */
package co.valmera.app.ui.common.utils.genericfilters

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One filter of a list screen as the server describes it: a key sent with the query, a title, a
 * type (a choice of options, or "range" between minValue and maxValue) and what the user picked
 * (selectedItems by option id, or selectedMin..selectedMax; selectedMax 0 means no range set).
 */
class FilterItem {

    @SerializedName("key")
    @Expose
    var key: String = ""

    @SerializedName("title")
    @Expose
    var title: String = ""

    @SerializedName("type")
    @Expose
    var type: String = ""

    @SerializedName("options")
    @Expose
    var options: ArrayList<Option>? = null

    @SerializedName("minValue")
    @Expose
    var minValue: Int = 0

    @SerializedName("maxValue")
    @Expose
    var maxValue: Int = 0

    /** Picked option ids mapped to their names. */
    var selectedItems: HashMap<String, String> = HashMap()

    var selectedMin: Int = 0

    /**
     * 0 doubles as the unset marker: the sheet then shows minValue and maxValue instead of the
     * picks.
     */
    var selectedMax: Int = 0

    /**
     * One choice of a filter: the id sent to the server and the name shown.
     */
    class Option {
        @SerializedName("id")
        @Expose
        var id: String = ""

        @SerializedName("name")
        @Expose
        var name: String = ""
    }
}
