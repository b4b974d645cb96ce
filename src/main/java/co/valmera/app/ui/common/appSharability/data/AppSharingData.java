package co.valmera.app.ui.common.appSharability.data;

/** A prompt asking the user to share the app; h() is its id, which the rotation remembers once shown. */
public class AppSharingData {
    private String id;

    public String h() { return id; }
}
