/*
 * Wraps a subject's chapters as NameId pairs under the "data" key beside the shared response
 * fields; getData returns null, not an empty list, when data is absent.
 */
package co.valmera.app.data.model.tests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.NameId;

/**
 * The server's answer for the chapters of a batch's subject that a test can be assigned from.
 */
public class ChaptersResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private ArrayList<NameId> data;

    public ArrayList<NameId> getData() {
        return data;
    }
}
