/*
 * Maps the cover object of a feed article; FeedArticleResponseModel holds it under its cover key.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Article cover image: URL and size.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleCoverResponseModel implements Serializable {
    @JsonProperty("url")
    private String url;
    /**
     * width and height are ints, so an absent key gives 0, and any ratio computed from them needs
     * a zero check first.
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
