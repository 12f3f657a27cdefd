package com.crm.tigris.tig.Util.Adapter;

/** One picture of a gallery strip: its URL and the drawable shown when it has none. */
public class ItemObject {

    private final String url;
    private final int photo;

    public ItemObject(String url, int photo) {
        this.url = url;
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public int getPhoto() {
        return photo;
    }
}
