package co.valmera.app.data.model.utm;

/** The campaign that brought the user to the app. */
public class UtmModel {
    public final String utm_source;
    public final String utm_medium;
    public final String utm_campaign;

    public UtmModel(String source, String medium, String campaign) {
        utm_source = source;
        utm_medium = medium;
        utm_campaign = campaign;
    }
}
