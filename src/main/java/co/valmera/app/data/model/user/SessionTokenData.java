package co.valmera.app.data.model.user;

/** The analytics session token the backend issued. */
public class SessionTokenData {
    private String token;

    public String getToken() { return token; }
}
