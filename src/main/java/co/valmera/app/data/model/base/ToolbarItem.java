/*
 * Describes a toolbar icon as Gson reads it from the org configuration. Nothing here opens the
 * link or counts showings; it only carries the icon URL, the DeeplinkModel and an optional nested
 * CoachMark.
 */
package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * One item of the org's toolbar configuration: an icon that opens a deep link, with an optional
 * coach mark (a tooltip shown a limited number of times).
 */
public class ToolbarItem {

    @Expose
    @SerializedName("iconUrl")
    private String iconUrl;

    @Expose
    @SerializedName("deeplink")
    private DeeplinkModel deeplink;

    @Expose
    @SerializedName("coachMark")
    private CoachMark coachMark;

    public String getIconUrl() {
        return iconUrl;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }

    /**
     * Null when the item has no coachMark key, so callers must check it before reading its text.
     */
    public CoachMark getCoachMark() {
        return coachMark;
    }

    /** The tooltip of a toolbar item: its text, button text and how many times to show it. */
    public static class CoachMark {
        @Expose
        @SerializedName("coachMarkText")
        private String coachMarkText;

        @Expose
        @SerializedName("ctaText")
        private String ctaText;

        @Expose
        @SerializedName("visibilityCount")
        private Integer visibilityCount;

        public String getCoachMarkText() {
            return coachMarkText;
        }

        public String getCtaText() {
            return ctaText;
        }

        /**
         * A boxed Integer, so an absent visibilityCount stays null instead of becoming 0, and
         * unboxing it unchecked throws a NullPointerException.
         */
        public Integer getVisibilityCount() {
            return visibilityCount;
        }
    }
}
