package com.torritra.core.model;

import com.torritra.core.util.AppUtil;

import java.io.Serializable;

/**
 * this class represents banner data model
 */
public class Banner implements Serializable {

    private String id;
    private String asset;
    private String modified;
    private String name;
    private String url;
    private int[] sizes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAsset() {
        return asset;
    }

    public void setAsset(String asset) {
        this.asset = asset;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int[] getSizes() {
        return sizes;
    }

    public void setSizes(int[] sizes) {
        this.sizes = sizes;
    }

    /**
     * The feed sends sizes as one comma-separated string; it is parsed the same way as the string
     * stored in the database.
     */
    public void setSizes(String sizes) {
        this.sizes = AppUtil.getIntArrayFromCommaSeparatedString(sizes, 4);
    }
}
