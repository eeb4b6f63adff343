/*
 * Maps one article of a channel feed, with its cover nested as an ArticleCoverResponseModel and
 * the html carried inline. Because of ignoreUnknown, any keys a saved ArticleModel writes beyond
 * these seven are dropped when read back here. So only these fields survive the save-and-reload
 * round trip.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One article of a channel feed. The keys also match ArticleModel's properties,
 * because saved articles are written from ArticleModel and read back with this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedArticleResponseModel implements Serializable {
    /**
     * Changing any key string in this class stops saved articles from being read back, unless the
     * matching ArticleModel property changes with it.
     */
    @JsonProperty("html")
    private String html;
    @JsonProperty("cover")
    private ArticleCoverResponseModel cover;
    @JsonProperty("identifier")
    private String identifier;
    @JsonProperty("title")
    private String title;
    @JsonProperty("type")
    private String type;
    @JsonProperty("url")
    private String url;
    /**
     * A primitive, so a feed entry without saveStatus reads as not saved (false).
     */
    @JsonProperty("saveStatus")
    private boolean saveStatus;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public ArticleCoverResponseModel getCover() {
        return cover;
    }

    public void setCover(ArticleCoverResponseModel cover) {
        this.cover = cover;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSaveStatus() {
        return saveStatus;
    }

    public void setSaveStatus(boolean saveStatus) {
        this.saveStatus = saveStatus;
    }
}
