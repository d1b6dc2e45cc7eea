/*
 * Gson model of one student entry; absent keys keep empty strings and an id of -1, while explicit
 * JSON nulls still give null.
 */
package co.valmera.app.data.model.homework

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BatchStudentList {

    @Expose
    @SerializedName("imageUrl")
    var imageUrl: String? = ""

    @Expose
    @SerializedName("name")
    var name: String? = ""

    @Expose
    @SerializedName("id")
    var id: Int? = -1
}
