package co.valmera.app.data.model.splash;

/** The organisation's settings the app keeps (data.isInternational). */
public class OrgSettingsResponse {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private Boolean isInternational;

        public Boolean getIsInternational() { return isInternational; }
    }
}
