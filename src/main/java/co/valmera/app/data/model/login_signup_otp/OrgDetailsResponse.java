/*
 * Parses the organization-details reply. The organization sits two levels down, so callers go
 * through getOrgDetailsData().getOrganizationDetails(), and either step is null when its key is
 * absent.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The org details call: the org under data.organization.
 */
public class OrgDetailsResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private OrgDetailsData orgDetailsData;

    public OrgDetailsData getOrgDetailsData() {
        return orgDetailsData;
    }

    /**
     * Wrapper for the data object; its only key is "organization".
     */
    public static class OrgDetailsData {
        @Expose
        @SerializedName("organization")
        private OrganizationDetails organizationDetails;

        public OrganizationDetails getOrganizationDetails() {
            return organizationDetails;
        }
    }
}
