/*
 * Extends BaseResponseModel with data.surveyHash, the string that identifies the survey. A null
 * data and a null hash both mean there is no survey to show.
 */
package co.valmera.app.data.model.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The survey an org asks its users to take, by its SurveyMonkey hash (none: no survey).
 */
public class OrgSurveyResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @Expose
        @SerializedName("surveyHash")
        private String surveyHash;

        public String getSurveyHash() {
            return surveyHash;
        }
    }
}
