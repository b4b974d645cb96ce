package co.valmera.app.data.model.common.deeplink;

/** An answer naming a deeplink to open. */
public class DeeplinkData {
    private DeeplinkModel deeplink;

    public DeeplinkModel getDeeplink() { return deeplink; }
}
