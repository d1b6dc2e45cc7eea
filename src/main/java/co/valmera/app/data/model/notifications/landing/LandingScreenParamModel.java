/*
 * Gson fills this model from a landing-page parameter object by the label and values keys. Both
 * getters return the stored field as is, so either is null when its key is missing from the reply.
 */
package co.valmera.app.data.model.notifications.landing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;

/**
 * One parameter of a landing screen (e.g. which batch to open): its label and the values to
 * choose from.
 */
public class LandingScreenParamModel {
    @Expose
    @SerializedName("label")
    private String label;

    @Expose
    @SerializedName("values")
    private ArrayList<NameId> values;

    public String getLabel() {
        return label;
    }

    public ArrayList<NameId> getValues() {
        return values;
    }
}
