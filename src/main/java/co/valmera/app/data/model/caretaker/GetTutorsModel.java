/*
 * Gson reads "data" into TutorsData and its "tutors" array into TutorBaseModel items; both getters
 * return an empty object instead of null.
 */
package co.valmera.app.data.model.caretaker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.TutorBaseModel;

/**
 * The tutors a caretaker (or the signed-in tutor) may act for: the reply's data holds the list.
 */
public class GetTutorsModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private TutorsData getTutors;

    public TutorsData getGetTutors() {
        // The fallback TutorsData is created on each call and not stored, so callers get a new
        // empty list from it every time.
        return getTutors == null ? new TutorsData() : getTutors;
    }

    /** The tutors list of the reply. */
    public static class TutorsData {
        @Expose
        @SerializedName("tutors")
        private ArrayList<TutorBaseModel> tutorsList;

        public ArrayList<TutorBaseModel> getTutorsList() {
            // This empty list is not kept either, so items a caller adds to it are lost.
            return tutorsList == null ? new ArrayList<>() : tutorsList;
        }
    }
}
