/*
 * Gson model of one action offered when bank details are missing: the button text and a
 * DeeplinkModel naming the screen to open. Fields are filled by their JSON names, and absent keys
 * leave them null.
 */
package app.core.main.ui.tutor.fees.bank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * One way to fix missing bank details offered to a tutor: the button text and the screen (deep
 * link) it opens.
 */
public class BankAccount {
    @Expose
    @SerializedName("ctaText")
    private String ctaText;

    @Expose
    @SerializedName("deeplink")
    private DeeplinkModel deeplink;

    public String getCtaText() {
        return ctaText;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }
}
