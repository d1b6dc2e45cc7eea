/*
 * Gson reads the tutors list under "data". getTutors() returns a new empty list when that list is
 * missing, so callers can loop without a null check, but anything added to that fallback list is
 * not kept.
 */
package co.valmera.app.data.model.enquiry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.TutorBaseModel;

/**
 * The tutors of the organisation an enquiry can be assigned to (the reply's data list).
 */
public class EnquiryTutorsResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private ArrayList<TutorBaseModel> tutors;

    public ArrayList<TutorBaseModel> getTutors() {
        return tutors == null ? new ArrayList<>() : tutors;
    }
}
