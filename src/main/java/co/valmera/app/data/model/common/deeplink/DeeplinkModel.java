package co.valmera.app.data.model.common.deeplink;

import com.google.gson.JsonObject;

import java.io.Serializable;

/** A link to a screen or an action: paramOne names the screen (or the HTTP method), paramTwo its argument. */
public class DeeplinkModel implements Serializable {
    private String paramOne;
    private String paramTwo;

    public DeeplinkModel() {}

    public DeeplinkModel(String paramOne, String paramTwo) {
        this.paramOne = paramOne;
        this.paramTwo = paramTwo;
    }

    public String getParamOne() { return paramOne; }

    public void setParamOne(String paramOne) { this.paramOne = paramOne; }

    public String getParamTwo() { return paramTwo; }

    public void setParamTwo(String paramTwo) { this.paramTwo = paramTwo; }

    /** The variables of a GRAPH query (absent for other deeplinks). */
    private JsonObject variables;

    public JsonObject getVariables() { return variables; }
}
