package co.valmera.app.data.model.offline;

import java.util.ArrayList;

/** The user's offline downloads as the backend allows them, each expired or not. */
public class OfflineItemsResponse {
    private ArrayList<OfflineItem> items;

    public ArrayList<OfflineItem> getItems() { return items; }

    public static class OfflineItem {
        private String contentId;
        private boolean expired;

        public String getContentId() { return contentId; }
        public boolean isExpired() { return expired; }
    }
}
