/*
 * getGrades reaches through the package-private Data wrapper, so callers get the grades object or
 * null without handling Data themselves.
 */
package co.valmera.app.data.model.gradingSetting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's answer to reading the custom grading: the grades object under "data", with no
 * "grades" key when the institute has saved none.
 */
public class GradingSettingResponse extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    private Data data;

    public GradingSetting getGrades() {
        // Returns null both when "data" is missing and when it holds no "grades".
        return data == null ? null : data.grades;
    }

    static class Data {
        @Expose
        @SerializedName("grades")
        GradingSetting grades;
    }
}
