package co.valmera.app.data.model.user;

import java.util.ArrayList;

/** The user attributes to hand to WebEngage, each with its datatype (string, int, double, bool). */
public class WebEngageUserDataResponseModel {
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() { return data; }

    public static class Datum {
        private String key;
        private String value;
        private String datatype;

        public String getKey() { return key; }
        public String getValue() { return value; }
        public String getDatatype() { return datatype; }
    }
}
