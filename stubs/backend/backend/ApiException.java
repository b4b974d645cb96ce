package backend;

/** An error answer: the HTTP status and the message sent as {"message": ...}. */
public class ApiException extends Exception {
    public final int status;

    public ApiException(int status, String message) {
        super(message);
        this.status = status;
    }
}
