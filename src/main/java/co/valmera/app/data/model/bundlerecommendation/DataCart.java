package co.valmera.app.data.model.bundlerecommendation;

/** A placed cart order: its id, amount to pay and payment status. */
public class DataCart {
    private String orderId;
    private int amount;
    private String status;

    public String getOrderId() { return orderId; }
    public int getAmount() { return amount; }
    public String getStatus() { return status; }
}
