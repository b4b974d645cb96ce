package co.valmera.app.data.model.base;

/** The backend's plain answer to an action: a message for the user. */
public class BaseResponseModel {
    private String message;

    public String getMessage() { return message; }
}
