package co.valmera.app.data.model.bundlerecommendation;

/** A way to pay (code, e.g. upi) through a payment gateway (gatewayCode). */
public class GatewayMethodModel {
    private String gatewayCode;
    private String code;
    private String name;

    public String getGatewayCode() { return gatewayCode; }
    public String getCode() { return code; }
    public String getName() { return name; }
}
