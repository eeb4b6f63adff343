/*
 * Maps a push payload into alert, url, category and an ArticlePushNotificationModel. It extends
 * MasterResponse, so success and error are read as well when present, though nothing here requires
 * them.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Push payload: alert text, an optional URL or category, and the article it names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushNotificationModel extends MasterResponse {
    @JsonProperty("alert")
    private String alert;
    @JsonProperty("url")
    private String url;
    @JsonProperty("category")
    private String category;
    /**
     * Null when the payload has no article key, so check it before reading its fields.
     */
    @JsonProperty("article")
    private ArticlePushNotificationModel article;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public ArticlePushNotificationModel getArticle() {
        return article;
    }

    public void setArticle(ArticlePushNotificationModel article) {
        this.article = article;
    }
}
