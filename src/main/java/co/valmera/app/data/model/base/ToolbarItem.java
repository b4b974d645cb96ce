package co.valmera.app.data.model.base;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/** An entry of the home's toolbar or bottom tabs: its title and the deeplink it opens. */
public class ToolbarItem {
    private String title;
    private DeeplinkModel deeplink;

    public String getTitle() { return title; }
    public DeeplinkModel getDeeplink() { return deeplink; }
}
