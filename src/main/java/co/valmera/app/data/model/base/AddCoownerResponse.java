/*
 * Gson response model whose `data` key holds one NameId, on top of BaseResponseModel's fields.
 */
package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddCoownerResponse extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    private NameId data;

    public NameId getData() {
        return data;
    }

    public void setData(NameId data) {
        this.data = data;
    }

}
