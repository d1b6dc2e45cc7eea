/*
 * Holds the install referrer's campaign fields as an immutable value. The constructor sets all six
 * fields, and only utmSource and utmCampaign have getters. Gson serialises every field under its
 * annotation name, so all six are posted together.
 */
package co.valmera.app.data.model.utm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The campaign parameters of the install referrer, saved once and posted by the UTM service.
 */
public class UtmModel {
    @Expose
    @SerializedName("utmSource")
    private final String utmSource;
    @Expose
    @SerializedName("utmMedium")
    private final String utmMedium;
    @Expose
    @SerializedName("utmCampaign")
    private final String utmCampaign;
    @Expose
    @SerializedName("utmTerm")
    private final String utmTerm;
    @Expose
    @SerializedName("utmContent")
    private final String utmContent;
    @Expose
    @SerializedName("anid")
    private final String anid;

    /**
     * Argument order matches the fields; swapping two strings here would still compile but send
     * them under the wrong keys.
     */
    public UtmModel(String utmSource, String utmMedium, String utmCampaign, String utmTerm, String utmContent, String anid) {
        this.utmSource = utmSource;
        this.utmMedium = utmMedium;
        this.utmCampaign = utmCampaign;
        this.utmTerm = utmTerm;
        this.utmContent = utmContent;
        this.anid = anid;
    }

    public String getUtmSource() {
        return utmSource;
    }

    public String getUtmCampaign() {
        return utmCampaign;
    }
}
