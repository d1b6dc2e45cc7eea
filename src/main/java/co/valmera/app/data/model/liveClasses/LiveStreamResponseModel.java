/*
 * Gson fills LiveStreamData under "data", and the getters hand its values back unchanged. Nothing
 * here computes a price, tax or total.
 */
package co.valmera.app.data.model.liveClasses;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The tutor's live-class hours: the duration left, the smallest pack (hours), the cost of one
 * hour (in rupees), the GST percent, hours owed (negative credits) and a note.
 */
public class LiveStreamResponseModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private LiveStreamData data;

    public LiveStreamData getData() {
        return data;
    }

    public static class LiveStreamData {
        /**
         * durationLeft is a string, left for the caller to show or parse as sent.
         */
        @Expose
        @SerializedName("durationLeft")
        private String durationLeft;

        /**
         * The numbers are boxed Integer and Float, so a missing key returns null. Unboxing such a
         * value, for instance into a float for a price, throws NullPointerException, so callers
         * must test for null first.
         */
        @Expose
        @SerializedName("minimumLive")
        private Integer minimumLive;

        @Expose
        @SerializedName("perLiveCost")
        private Float perLiveCost;

        @Expose
        @SerializedName("tax")
        private Float tax;

        @Expose
        @SerializedName("negativeCredits")
        private Integer negativeCredits;

        @Expose
        @SerializedName("text")
        private String text;

        public String getDurationLeft() {
            return durationLeft;
        }

        public Integer getMinimumLive() {
            return minimumLive;
        }

        public Float getPerLiveCost() {
            return perLiveCost;
        }

        public Float getTax() {
            return tax;
        }

        public Integer getNegativeCredits() {
            return negativeCredits;
        }

        public String getText() {
            return text;
        }
    }
}
