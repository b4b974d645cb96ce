package co.valmera.app.data.network.retrofit;

/** The backend's error body ({"message": ...}) with the HTTP status it came with. */
public class ErrorResponse {
    private int statusCode;
    private String message;

    public int getStatusCode() { return statusCode; }

    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }

    public String getErrorMessage() { return message; }

    public void setErrorMessage(String message) { this.message = message; }
}
