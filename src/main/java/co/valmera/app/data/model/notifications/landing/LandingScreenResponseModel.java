/*
 * Gson reads a landing-pages reply into the nested Response, whose data key holds this model
 * alongside the shared BaseResponseModel fields. Callers unwrap it with getData, then read the
 * page list and the sent count.
 */
package co.valmera.app.data.model.notifications.landing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The landing screens a notification can open and how many notifications the tutor has sent.
 */
public class LandingScreenResponseModel {
    @Expose
    @SerializedName("landingPages")
    private ArrayList<LandingScreenModel> landingPages;

    /**
     * Boxed Integer, so a reply without this key leaves null rather than 0, and unboxing it into
     * an int would throw.
     */
    @Expose
    @SerializedName("totalNotificationsSent")
    private Integer totalNotificationsSent;

    public ArrayList<LandingScreenModel> getLandingPages() {
        return landingPages;
    }

    public Integer getTotalNotificationsSent() {
        return totalNotificationsSent;
    }

    /**
     * The server's reply around it.
     */
    public static class Response extends BaseResponseModel {
        @Expose
        @SerializedName("data")
        private LandingScreenResponseModel data;

        public LandingScreenResponseModel getData() {
            return data;
        }
    }
}
