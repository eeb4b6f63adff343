/*
 * Serializable bean for a channel's cover image, with one plain getter and setter per field and no
 * checks on the values.
 */
package com.torritra.core.model;

import java.io.Serializable;

/**
 * Cover image of a channel: its URL, modified stamp and size.
 */
public class ChannelCover implements Serializable {

    private String url;
    /**
     * Kept exactly as set; nothing here parses it.
     */
    private String modified;
    /**
     * Width and height default to 0 until set, so size arithmetic must guard against 0.
     */
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
