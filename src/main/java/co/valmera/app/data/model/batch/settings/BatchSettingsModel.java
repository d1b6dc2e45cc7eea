/*
 * Gson parses the settings reply into BatchSettings: owners, co-owner settings, co-owners and the
 * Info flags. Every list and the Info object start with a default, so missing keys leave empty
 * lists and a fresh Info rather than nulls. getData itself is null when "data" is absent.
 */
package co.valmera.app.data.model.batch.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel;

/**
 * The server's reply with a batch's settings: its owners and its co-owner settings.
 */
public class BatchSettingsModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private BatchSettings data;

    public BatchSettings getData() {
        return data;
    }

    public static class BatchSettings {
        /**
         * These initializers run because Gson builds BatchSettings through its implicit
         * no-argument constructor. A key the JSON sends as null still replaces the default with
         * null.
         */
        @Expose
        @SerializedName("owner")
        private ArrayList<BatchOwner> owner = new ArrayList<>();

        @Expose
        @SerializedName("batchCoownerSettings")
        private ArrayList<BatchCoownerSettingsModel> batchCoownerSettings = new ArrayList<>();

        public ArrayList<BatchOwner> getOwner() {
            return owner;
        }

        public ArrayList<BatchCoownerSettingsModel> getBatchCoownerSettings() {
            return batchCoownerSettings;
        }

        @Expose
        @SerializedName("cowners")
        private ArrayList<BatchOwner> cowners = new ArrayList<>();

        @Expose
        @SerializedName("info")
        private Info info = new Info();

        public ArrayList<BatchOwner> getCowners() {
            return cowners;
        }

        public Info getInfo() {
            return info;
        }
    }

    /** The batch's own flags; isArchive is -1 when the server did not send it. */
    public static class Info {
        /**
         * Gson never overwrites a primitive with a JSON null, so both a missing and a null
         * "isArchive" leave -1.
         */
        @Expose
        @SerializedName("isArchive")
        private int isArchive = -1;

        public int getIsArchive() {
            return isArchive;
        }
    }
}
