/*
 * Gson model of the report dialog's content: a title and a list of Reason entries. Each entry's id
 * goes back to the server in a ReportAbusiveChat's reasonIds.
 */
package co.valmera.app.data.model.chatV2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * What the report-chat dialog offers: its title and the reasons a user can pick.
 */
public class ReportChatModel {

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Null when the key is absent; the getter does not replace it.
     */
    @Expose
    @SerializedName("reasons")
    private ArrayList<Reason> reasons;

    public String getTitle() {
        return title;
    }

    public ArrayList<Reason> getReasons() {
        return reasons;
    }

    /** One report reason: its id (sent back) and its text. */
    public static class Reason {
        /**
         * An int, so it reads as 0 when the key is missing.
         */
        @Expose
        @SerializedName("id")
        private int id;

        @Expose
        @SerializedName("text")
        private String text;

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }
}
