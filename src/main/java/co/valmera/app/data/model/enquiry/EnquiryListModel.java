/*
 * The reply wrapper hands out its page through getters that never return null: a missing "data" or
 * "enquiries" yields a fresh empty object or list.
 */
package co.valmera.app.data.model.enquiry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * One page of the enquiries list: the reply's data holds the page's enquiries and the total count
 * matching the query.
 */
public class EnquiryListModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private EnquiryModel enquiryModel;

    public EnquiryModel getEnquiryModel() {
        // The fallback is created new on each call and is not kept, so changes made to it are
        // lost; its totalCount is 0.
        return enquiryModel == null ? new EnquiryModel() : enquiryModel;
    }

    /** A page of enquiries with the total count. */
    public static class EnquiryModel {
        @Expose
        @SerializedName("enquiries")
        private ArrayList<Enquiry> enquiries;

        @Expose
        @SerializedName("totalCount")
        private int totalCount;

        public ArrayList<Enquiry> getEnquiries() {
            // A missing list gives a new empty one on each call, so adding to it does not change
            // the model.
            return enquiries == null ? new ArrayList<>() : enquiries;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
