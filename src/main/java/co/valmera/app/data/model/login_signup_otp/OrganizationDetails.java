/*
 * Holds an organisation's app settings as the backend sends them, read through getters; only the
 * app-sharing list can be replaced after parsing.
 */
package co.valmera.app.data.model.login_signup_otp;

import java.util.ArrayList;

import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;

/** The organisation's settings for its app: name, flags, toolbar items, app-sharing prompts. */
public class OrganizationDetails {
    private String name;
    private long createdAt;
    private boolean isInternational;
    /**
     * It is a boxed Integer, so it reads null when absent, unlike the primitive flags, which read
     * false or 0.
     */
    private Integer toShowCategorySelection;
    private boolean isVoiceNotesEnabled;
    private boolean isNotificationEnabled;
    private boolean isOfflineSyncEnabled;
    /**
     * isStore is an int, not a boolean, and is exposed as getIsStore.
     */
    private int isStore;
    private ArrayList<ToolbarItem> toolbarItems;
    private ArrayList<AppSharingData> appSharingDataList;

    public String getName() { return name; }
    public long getCreatedAt() { return createdAt; }
    public boolean isInternational() { return isInternational; }
    public Integer getToShowCategorySelection() { return toShowCategorySelection; }
    public boolean isVoiceNotesEnabled() { return isVoiceNotesEnabled; }
    public boolean isNotificationEnabled() { return isNotificationEnabled; }
    public boolean isOfflineSyncEnabled() { return isOfflineSyncEnabled; }
    public int getIsStore() { return isStore; }
    public ArrayList<ToolbarItem> getToolbarItems() { return toolbarItems; }
    public ArrayList<AppSharingData> getAppSharingDataList() { return appSharingDataList; }
    /**
     * Stores the passed list itself, so later changes to that list show through this object.
     */
    public void setAppSharingDataList(ArrayList<AppSharingData> list) { this.appSharingDataList = list; }
}
