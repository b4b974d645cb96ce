package co.valmera.app.data.model.callnhelp;

/** The backend's answer to a call-back request: what to tell the user. */
public class CallbackRequestData {
    private String headingText;
    private String subHeadingText;
    private String messageIcon;

    public String getHeadingText() { return headingText; }
    public String getSubHeadingText() { return subHeadingText; }
    public String getMessageIcon() { return messageIcon; }
}
