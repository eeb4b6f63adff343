/*
 * Carries one article: identity, title, links, content, channel, a saved flag, a cover and a sync
 * status, each with a plain getter and setter. Because SaveArticles is written with a default
 * Jackson ObjectMapper, each getter name fixes a JSON key, so renaming an accessor changes the
 * saved data and breaks reading it back.
 */
package com.torritra.core.model;

import com.torritra.core.listener.RowItemInterface;

/**
 * this class represents article data model
 *
 * Also written to JSON inside SaveArticles and read back as FeedArticleResponseModel, so the
 * property names here match that model's keys.
 */
public class ArticleModel implements RowItemInterface {

    private String identifier;
    private String title;
    private String url;
    /**
     * URL of the article page; its ".json" twin lists the page's resources.
     */
    private String html;
    private String type;
    private String content;
    private String channelIdentifier;
    /**
     * The getter isSaveStatus makes Jackson write this field under the key saveStatus; it is false
     * until set.
     */
    private boolean saveStatus;
    /**
     * Nested object that Jackson writes as url, width and height from its getters, or as JSON null
     * when no cover was set.
     */
    private ArticleCover cover;
    /**
     * Stays 0 until set, so an article built without it carries status 0 into the saved JSON.
     */
    private int articleSyncStatus;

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

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannelIdentifier() {
        return channelIdentifier;
    }

    public void setChannelIdentifier(String channelIdentifier) {
        this.channelIdentifier = channelIdentifier;
    }

    public boolean isSaveStatus() {
        return saveStatus;
    }

    public void setSaveStatus(boolean saveStatus) {
        this.saveStatus = saveStatus;
    }

    public ArticleCover getCover() {
        return cover;
    }

    public void setCover(ArticleCover cover) {
        this.cover = cover;
    }

    public int getArticleSyncStatus() {
        return articleSyncStatus;
    }

    public void setArticleSyncStatus(int articleSyncStatus) {
        this.articleSyncStatus = articleSyncStatus;
    }
}
