package co.valmera.app.ui.common.appSharability.data;

/** A prompt asking the user to share the app, with the text to share; the rotation remembers its id once shown. */
public class AppSharingData {
    private String id;
    private String text;

    public String getId() { return id; }

    public String getText() { return text; }
}
