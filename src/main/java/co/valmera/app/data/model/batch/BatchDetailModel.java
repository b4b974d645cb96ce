package co.valmera.app.data.model.batch;

/** A batch's join code. */
public class BatchDetailModel {
    private String code;

    public String getCode() { return code; }
}
