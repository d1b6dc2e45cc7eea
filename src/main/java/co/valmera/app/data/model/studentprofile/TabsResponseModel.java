/*
 * Wraps the profile response, where data holds a TabsResponse that pairs the user's MetaData with
 * the tab list; getData may return null.
 */
package co.valmera.app.data.model.studentprofile;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's answer for a user's profile: who the user is and which tabs the profile shows.
 */
public class TabsResponseModel extends BaseResponseModel {
    private TabsResponse data;

    public TabsResponse getData() {
        return data;
    }

    /**
     * The profile's user and its tabs, in order.
     */
    public static class TabsResponse {
        private MetaData metaData;
        private List<ProfileTab> tabs = new ArrayList<>();

        public MetaData getMetaData() {
            return metaData;
        }

        public List<ProfileTab> getTabs() {
            // Falls back to a new empty list when the JSON gave null tabs, so a profile with no
            // tabs reads as empty.
            return tabs == null ? new ArrayList<>() : tabs;
        }
    }
}
