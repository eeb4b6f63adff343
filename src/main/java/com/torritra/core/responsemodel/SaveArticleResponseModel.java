/*
 * Maps one entry of the user's saved list, carrying both html and content strings and a flat
 * cover. Unlike FeedArticleResponseModel, it has no saveStatus. The size sits beside the image URL
 * instead of in a cover object. So turning one into a feed article means moving image, width and
 * height into an ArticleCoverResponseModel.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One saved article of the user; the cover is flattened into image, width and height.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveArticleResponseModel implements Serializable {
    @JsonProperty("url")
    private String url;
    @JsonProperty("identifier")
    private String identifier;
    @JsonProperty("html")
    private String html;
    /**
     * content is a separate key from html; this class keeps both and derives neither from the
     * other.
     */
    @JsonProperty("content")
    private String content;
    @JsonProperty("title")
    private String title;
    @JsonProperty("type")
    private String type;
    /**
     * An absent image stays null, while an absent width or height stays 0, so a missing cover
     * shows up as a null image with a zero size.
     */
    @JsonProperty("image")
    private String image;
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

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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
