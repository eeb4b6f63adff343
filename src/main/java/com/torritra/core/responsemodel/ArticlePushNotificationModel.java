/*
 * Holds the object found under the article key of a PushNotificationModel. Its identifier, title,
 * url and type keys are the same as FeedArticleResponseModel's, but the picture comes as one image
 * string instead of a cover object.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Article named in a push payload.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticlePushNotificationModel implements Serializable {
    @JsonProperty("identifier")
    private String identifier;
    @JsonProperty("title")
    private String title;
    @JsonProperty("url")
    private String url;
    @JsonProperty("type")
    private String type;
    /**
     * Only a URL: unlike ArticleCoverResponseModel, this carries no width or height.
     */
    @JsonProperty("image")
    private String image;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
}
