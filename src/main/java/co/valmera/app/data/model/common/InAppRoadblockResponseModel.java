package co.valmera.app.data.model.common;

import java.util.ArrayList;

/** The roadblocks (full-screen notices) the user must see. */
public class InAppRoadblockResponseModel {
    private ArrayList<Roadblock> data;

    public ArrayList<Roadblock> getData() { return data; }

    public static class Roadblock {
        private String title;

        public String getTitle() { return title; }
    }
}
