/*
 * Maps one element of AppFeedResponseModel's banners list into six strings, all kept exactly as
 * sent.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One banner of the feed. sizes is one comma-separated string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerResponseModel implements Serializable {
    @JsonProperty("id")
    private String id;
    @JsonProperty("asset")
    private String asset;
    /**
     * Text, like the feed's own modified value; nothing here compares or parses it.
     */
    @JsonProperty("modified")
    private String modified;
    @JsonProperty("name")
    private String name;
    /**
     * Splitting is left to whoever reads the value. For example "a,b" split at commas gives "a"
     * and "b". An absent key leaves null, so check before splitting.
     */
    @JsonProperty("sizes")
    private String sizes;
    @JsonProperty("url")
    private String url;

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

    public String getSizes() {
        return sizes;
    }

    public void setSizes(String sizes) {
        this.sizes = sizes;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
