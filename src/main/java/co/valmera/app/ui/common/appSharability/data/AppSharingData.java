package co.valmera.app.ui.common.appSharability.data;

/** A prompt asking the user to share the app, with the text to share; h() is its id, which the rotation remembers once shown. */
public class AppSharingData {
    private String id;
    private String text;

    public String h() { return id; }

    public String getText() { return text; }
}
