/*
 * Lists payment gateways, each by its code with the pay methods it offers; each method names its
 * gateway in gatewayCode, and either list can be null when unset.
 */
package co.valmera.app.data.model.bundlerecommendation;

import java.util.ArrayList;

/** The payment gateways offered for a checkout. */
public class GatewaysPayloadData {
    private ArrayList<Gateway> gateways;

    public ArrayList<Gateway> getGateways() { return gateways; }

    public static class Gateway {
        private String code;
        private ArrayList<GatewayMethodModel> methods;

        public String getCode() { return code; }

        public ArrayList<GatewayMethodModel> getMethods() { return methods; }
    }
}
