package co.valmera.app.data.model.videostore.overview;

/** An applied coupon: the redemption to check out with, the discount and the amount left to pay. */
public class CourseCouponApplyModel {
    private String redemptionId;
    private int discount;
    private int amount;

    public String getRedemptionId() { return redemptionId; }
    public int getDiscount() { return discount; }
    public int getAmount() { return amount; }
}
