/*
 * Turns any failure from a backend call into one RetrofitException. An HttpException has its error
 * body parsed for a message and gets the HTTP status attached, an IOException becomes NETWORK and
 * anything else becomes UNEXPECTED. The getters read code and message from the parsed body and
 * fall back when there is none. isRetryable allows a 401 only while the application's error count
 * is at most one.
 */
package co.valmera.app.data.network.retrofit;

import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.HttpException;
import retrofit2.Response;

/** A failed backend call: an HTTP error with the backend's answer, a network failure, or another fault. */
public class RetrofitException extends RuntimeException {
    public enum Kind { HTTP, NETWORK, UNEXPECTED }

    private final Kind kind;
    private final ErrorResponse errorResponse;

    /**
     * Package-private, so outside code obtains instances through asRetrofitException.
     */
    RetrofitException(String message, Throwable cause, Kind kind, ErrorResponse errorResponse) {
        super(message, cause);
        this.kind = kind;
        this.errorResponse = errorResponse;
    }

    public static RetrofitException asRetrofitException(Throwable throwable) {
        // An exception already converted is returned as it is, so converting twice never nests.
        if (throwable instanceof RetrofitException) return (RetrofitException) throwable;
        if (throwable instanceof HttpException) {
            Response<?> response = ((HttpException) throwable).response();
            ErrorResponse error = null;
            try {
                // OkHttp's string() consumes the error body, so it can be read only this once. A
                // body Gson cannot read as an object lands in the empty catch.
                if (response != null && response.errorBody() != null)
                    error = new Gson().fromJson(response.errorBody().string(), ErrorResponse.class);
            } catch (Exception ignored) {
                // a body that is not the backend's JSON leaves the message empty
            }
            // From here error is never null, so an HTTP-kind exception always carries its status
            // code.
            if (error == null) error = new ErrorResponse();
            error.setStatusCode(((HttpException) throwable).code());
            // A 422 with {"message":"Bad input"} yields "Bad input". A body with no message falls
            // back to HttpException's own text, such as "HTTP 500 Internal Server Error".
            String message = error.getErrorMessage() != null ? error.getErrorMessage() : throwable.getMessage();
            return new RetrofitException(message, throwable, Kind.HTTP, error);
        }
        // NETWORK and UNEXPECTED carry no error response, so their code reads as 0.
        if (throwable instanceof IOException)
            return new RetrofitException(throwable.getMessage(), throwable, Kind.NETWORK, null);
        return new RetrofitException(throwable.getMessage(), throwable, Kind.UNEXPECTED, null);
    }

    public Kind getKind() { return kind; }

    public ErrorResponse getErrorResponse() { return errorResponse; }

    /**
     * Returns 0 for any kind without an error response.
     */
    public int getErrorCode() { return errorResponse == null ? 0 : errorResponse.getStatusCode(); }

    /**
     * For HTTP this is the body's message only, which can be null even when getMessage() holds the
     * fallback text.
     */
    public String getErrorMessage() { return errorResponse == null ? getMessage() : errorResponse.getErrorMessage(); }

    public int getCode() { return getErrorCode(); }

    /** A 401 is worth one retry: while it is the only failure since the last successful call. */
    public boolean isRetryable() { return getErrorCode() == 401 && co.valmera.app.ValmeraApplication.Companion.getApiErrorCount() <= 1; }
}
