package co.valmera.app.data.model.login_signup_otp;

/** The backend's answer for the user's organisation: data.organizationDetails (absent when not set up). */
public class OrgDetailsResponse {
    private OrgDetailsData data;

    public OrgDetailsData getOrgDetailsData() { return data; }

    public static class OrgDetailsData {
        private OrganizationDetails organizationDetails;

        public OrganizationDetails getOrganizationDetails() { return organizationDetails; }
    }
}
