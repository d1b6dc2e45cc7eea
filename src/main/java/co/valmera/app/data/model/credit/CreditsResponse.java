/*
 * Groups the Gson-read replies of the coin endpoints as nested classes inside an otherwise empty
 * holder. History, Info and Redeem each carry their payload under the "data" key and inherit the
 * shared reply fields of BaseResponseModel, while HistoryData and RedeemData hold the payloads
 * themselves. A caller takes the wrapper that matches the call it made and then reads getData(),
 * which is null when the reply had no "data".
 */
package co.valmera.app.data.model.credit;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The server's replies about coins: a page of the user's coin history with the balance, the ways to earn coins,
 * and the result of redeeming coins for SMS credits.
 */
public class CreditsResponse {

    public static class History extends BaseResponseModel {
        @Expose
        @SerializedName("data")
        private HistoryData data;

        public HistoryData getData() {
            return data;
        }
    }

    public static class HistoryData {
        /** The balance, as the server formats it (a plain integer). */
        @Expose
        @SerializedName("credits")
        private String credits;

        /**
         * Read as a plain int rather than a boolean, so Gson fails the parse if the reply sends
         * true or false here.
         */
        @Expose
        @SerializedName("isRedeemEnabled")
        private int isRedeemEnabled;

        @Expose
        @SerializedName("userId")
        private int userId;

        @Expose
        @SerializedName("name")
        private String name;

        /**
         * Starts empty, so a reply without a "history" key still gives an empty list: Gson builds
         * HistoryData through its no-argument constructor and leaves unsent fields alone.
         */
        @Expose
        @SerializedName("history")
        private ArrayList<CreditsHistory> history = new ArrayList<>();

        /**
         * The balance stays text here, unlike the int credits of RedeemData, so a caller that does
         * arithmetic on it must parse it first.
         */
        public String getCredits() {
            return credits;
        }

        public int getIsRedeemEnabled() {
            return isRedeemEnabled;
        }

        public int getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public ArrayList<CreditsHistory> getHistory() {
            return history;
        }
    }

    public static class Info extends BaseResponseModel {
        @Expose
        @SerializedName("data")
        private CreditInfo data;

        public CreditInfo getData() {
            return data;
        }
    }

    public static class Redeem extends BaseResponseModel {
        @Expose
        @SerializedName("data")
        private RedeemData data;

        public RedeemData getData() {
            return data;
        }
    }

    public static class RedeemData {
        /** The coins left after redeeming. */
        @Expose
        @SerializedName("credits")
        private int credits;

        /**
         * Defaults to 0 when the reply leaves out the key, as credits above does.
         */
        @Expose
        @SerializedName("smsCredits")
        private int smsCredits;

        public int getCredits() {
            return credits;
        }

        public int getSmsCredits() {
            return smsCredits;
        }
    }
}
