/*
 * Maps a channel's cover object. It matches ArticleCoverResponseModel plus a modified string, so
 * one cannot stand in for the other without losing that key.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Channel cover image: URL, modified stamp and size.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelCoverResponseModel implements Serializable {
    @JsonProperty("url")
    private String url;
    @JsonProperty("modified")
    private String modified;
    /**
     * An absent width or height stays 0, so a zero must be allowed for before either is used as a
     * divisor or a layout size.
     */
    @JsonProperty("width")
    private int width;
    @JsonProperty("height")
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
