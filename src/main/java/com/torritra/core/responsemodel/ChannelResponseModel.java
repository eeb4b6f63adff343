/*
 * Jackson maps one channel's JSON object onto these fields by the key named in each @JsonProperty,
 * skipping any keys not listed. Nested cover and access objects become ChannelCoverResponseModel
 * and ChannelAccessResponseModel. The accessors only read and write fields, with no checks or
 * conversion.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelResponseModel {

    /**
     * Null when the JSON has no cover key.
     */
    @JsonProperty("cover")
    private ChannelCoverResponseModel channelCoverResponseModel;
    @JsonProperty("identifier")
    private String identifier;
    @JsonProperty("title")
    private String title;
    @JsonProperty("label")
    private String label;
    /**
     * Kept as the raw JSON string; nothing here parses it as a date.
     */
    @JsonProperty("modified")
    private String modified;
    /**
     * Primitive flags such as this one, isDefault, isSponsored and special read false when their
     * key is absent.
     */
    @JsonProperty("locked")
    private boolean locked;

    @JsonProperty("url")
    private String url;
    /**
     * The annotation fixes the key as isDefault for this field, even though the getter is
     * isDefault() and the setter is setIsDefault().
     */
    @JsonProperty("isDefault")
    private boolean isDefault;
    @JsonProperty("isSponsored")
    private boolean isSponsored;
    /**
     * Null when access is absent, so reading timed or iap through it needs a null check first.
     */
    @JsonProperty("access")
    private ChannelAccessResponseModel access;
    @JsonProperty("special")
    private boolean special;
    /**
     * Like modified, a raw string with no parsing here.
     */
    @JsonProperty("coverDate")
    private String coverDate;

    public ChannelCoverResponseModel getChannelCoverResponseModel() {
        return channelCoverResponseModel;
    }

    public void setChannelCoverResponseModel(ChannelCoverResponseModel channelCoverResponseModel) {
        this.channelCoverResponseModel = channelCoverResponseModel;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Named setIsDefault rather than setDefault, so the setter's property name matches the
     * isDefault key.
     */
    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isSponsored() {
        return isSponsored;
    }

    public void setIsSponsored(boolean sponsored) {
        isSponsored = sponsored;
    }

    public ChannelAccessResponseModel getAccess() {
        return access;
    }

    public void setAccess(ChannelAccessResponseModel access) {
        this.access = access;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public String getCoverDate() {
        return coverDate;
    }

    public void setCoverDate(String coverDate) {
        this.coverDate = coverDate;
    }
}
