package co.valmera.app.data.model.bundlerecommendation;

import java.util.ArrayList;

/** The payment gateways offered for a checkout. */
public class GatewaysPayloadData {
    private ArrayList<Gateway> gateways;

    public ArrayList<Gateway> getGateways() { return gateways; }

    public static class Gateway {
        private String code;

        public String getCode() { return code; }
    }
}
