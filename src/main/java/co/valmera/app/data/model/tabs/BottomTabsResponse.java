/*
 * Wraps the home screen's bottom tabs answer, where data holds the ordered BottomTabs list and a
 * FixedModel subscription card. It does not extend BaseResponseModel, and none of the getters
 * guards against null, so a missing data, tabs or subscription key reads as null.
 */
package co.valmera.app.data.model.tabs;

import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The server's answer for a home's bottom tabs: the tabs in order and the subscription card shown
 * on the home page.
 */
public class BottomTabsResponse {
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @Expose
        @SerializedName("tabs")
        private ArrayList<BottomTabs> tabs;

        @Expose
        @SerializedName("subscription")
        private FixedModel subscription;

        public ArrayList<BottomTabs> getTabs() {
            return tabs;
        }

        public FixedModel getSubscription() {
            return subscription;
        }
    }
}
