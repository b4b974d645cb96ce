package co.valmera.app.data.model.dynamiccards.revampModels;

import java.util.ArrayList;

import co.valmera.app.data.model.base.ToolbarItem;

/** The promo cards of the home: each a title and the deeplink it opens. */
public class DynamicCardCommonResponseModel {
    private ArrayList<ToolbarItem> data;

    public ArrayList<ToolbarItem> getData() { return data; }
}
