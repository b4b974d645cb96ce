package co.valmera.app.data.model.tabs;

import java.util.ArrayList;

import co.valmera.app.data.model.base.ToolbarItem;

/** The home's bottom tabs, and whether the user reviews content (isReviewer). */
public class BottomTabsResponse {
    private BottomTabsData data;

    public BottomTabsData getData() { return data; }

    public static class BottomTabsData {
        private Integer isReviewer;
        private ArrayList<ToolbarItem> tabs;

        public Integer getIsReviewer() { return isReviewer; }
        public ArrayList<ToolbarItem> getTabs() { return tabs; }
    }
}
