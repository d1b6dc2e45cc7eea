/*
 * Extends BaseResponseModel with a data object that Gson reads into SmsDetailsData. Its getters
 * give the credit balance, the smallest pack and the pricing figures.
 */
package co.valmera.app.data.model.sms;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The tutor's SMS credits and the SMS pack price: credits left, the smallest pack, the cost of
 * one SMS (in paise), the GST percent and a note shown under the pack buttons.
 */
public class SmsDetailsModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private SmsDetailsData data;

    public SmsDetailsData getData() {
        return data;
    }

    public static class SmsDetailsData {
        /**
         * This int and minimumSMS read 0 when their keys are missing.
         */
        @Expose
        @SerializedName("smsLeft")
        private int smsLeft;

        @Expose
        @SerializedName("minimumSMS")
        private int minimumSMS;

        /**
         * A boxed Float, so a missing cost stays null rather than 0. Unboxing it without a check
         * throws NullPointerException.
         */
        @Expose
        @SerializedName("perSmsCost")
        private Float perSmsCost;

        /**
         * Also a boxed Float that is null when absent, with the same unboxing rule as perSmsCost.
         */
        @Expose
        @SerializedName("tax")
        private Float tax;

        @Expose
        @SerializedName("text")
        private String text;

        public int getSmsLeft() {
            return smsLeft;
        }

        public int getMinimumSMS() {
            return minimumSMS;
        }

        public Float getPerSmsCost() {
            return perSmsCost;
        }

        public Float getTax() {
            return tax;
        }

        public String getText() {
            return text;
        }
    }
}
