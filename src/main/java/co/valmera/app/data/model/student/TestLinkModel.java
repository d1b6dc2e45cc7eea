/*
 * Gson reads the reply's data key into TestLink through a field named testLink, so the JSON name
 * and the Java name differ. TestLink carries the provider type, URL, native flag, CMS test id and
 * access token that decide how the test opens.
 */
package co.valmera.app.data.model.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's answer to attempting an online test: where the test is taken (its link under
 * "data").
 */
public class TestLinkModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    private TestLink testLink;

    public TestLink getTestLink() {
        return testLink;
    }

    /**
     * A test's link: the provider (AppConstants.OnlineTestType), its URL, whether the app takes it
     * natively (AppConstants.YesNo; null means native) and the CMS test and access token for that.
     */
    public static class TestLink {
        @Expose
        @SerializedName("onlineTestType")
        private int onlineTestType;

        @Expose
        @SerializedName("url")
        private String url;

        /**
         * A boxed Integer, so an absent key stays null, which counts as native. Unboxing it into
         * an int without a check would throw.
         */
        @Expose
        @SerializedName("isNative")
        private Integer isNative;

        /**
         * 0 when the key is missing, as are onlineTestType and other missing ints.
         */
        @Expose
        @SerializedName("testId")
        private int testId;

        @Expose
        @SerializedName("cmsAccessToken")
        private String cmsAccessToken;

        public int getOnlineTestType() {
            return onlineTestType;
        }

        public String getUrl() {
            return url;
        }

        public Integer getIsNative() {
            return isNative;
        }

        public int getTestId() {
            return testId;
        }

        public String getCmsAccessToken() {
            return cmsAccessToken;
        }
    }
}
