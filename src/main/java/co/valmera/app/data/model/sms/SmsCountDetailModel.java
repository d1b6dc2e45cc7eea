/*
 * Gson reads the nested Response, a BaseResponseModel whose data key holds this model. Callers
 * then read the unit count, how full the last unit is and the explanatory notes.
 */
package co.valmera.app.data.model.sms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The SMS units a message text takes: the count, how full the last unit is (percent) and the
 * notes that explain how units are counted.
 */
public class SmsCountDetailModel {
    @Expose
    @SerializedName("smsLength")
    private int smsLength;

    /**
     * A float percent, such as 50.0 when half of the last unit is used.
     */
    @Expose
    @SerializedName("smsPercentage")
    private float smsPercentage;

    @Expose
    @SerializedName("infoMessageList")
    private ArrayList<String> infoMessageList;

    public int getSmsLength() {
        return smsLength;
    }

    public float getSmsPercentage() {
        return smsPercentage;
    }

    public ArrayList<String> getInfoMessageList() {
        // Null when the reply sends no notes.
        return infoMessageList;
    }

    /**
     * The server's reply around it.
     */
    public static class Response extends BaseResponseModel {
        @Expose
        @SerializedName("data")
        private SmsCountDetailModel data;

        public SmsCountDetailModel getData() {
            return data;
        }
    }
}
