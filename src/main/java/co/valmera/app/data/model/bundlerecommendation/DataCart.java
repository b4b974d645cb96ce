package co.valmera.app.data.model.bundlerecommendation;

/** A placed cart order: the amount to pay and payment status. */
public class DataCart {
    private int amount;
    private String status;

    public int getAmount() { return amount; }
    public String getStatus() { return status; }
}
