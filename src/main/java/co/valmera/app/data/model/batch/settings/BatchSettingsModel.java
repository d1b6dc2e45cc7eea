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
    }
}
