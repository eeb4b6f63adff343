/*
 * Jackson binds one section's JSON object onto these fields by their @JsonProperty keys, ignoring
 * unlisted keys. Its channels array becomes ChannelResponseModel objects. The class is
 * Serializable, and its accessors only read and write fields without checks.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SectionResponseModel implements Serializable {
    @JsonProperty("icon")
    private String icon;
    /**
     * Four layout strings are kept: compact and regular, each with a chooser variant; none is
     * parsed or checked here.
     */
    @JsonProperty("compactLayout")
    private String compactLayout;
    @JsonProperty("compactChooserLayout")
    private String compactChooserLayout;
    @JsonProperty("regularChooserLayout")
    private String regularChooserLayout;
    @JsonProperty("identifier")
    private String identifier;
    @JsonProperty("name")
    private String name;
    /**
     * Raw string; nothing here parses it as a date.
     */
    @JsonProperty("modified")
    private String modified;
    /**
     * The annotation keys this field as isDefault, and setIsDefault below maps to the same key; it
     * stays false when absent.
     */
    @JsonProperty("isDefault")
    private boolean isDefault;
    /**
     * Null, not empty, when channels is absent, so iterate only after a null check.
     */
    @JsonProperty("channels")
    private List<ChannelResponseModel> channelResponseModels;
    /**
     * False when landOnFeeds is absent, as the primitive boolean default.
     */
    @JsonProperty("landOnFeeds")
    private boolean landOnFeeds;
    /**
     * Paired with compactLayout; the two are independent strings and either may be null.
     */
    @JsonProperty("regularLayout")
    private String regularLayout;

    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String getCompactLayout() {
        return compactLayout;
    }

    public void setCompactLayout(String compactLayout) {
        this.compactLayout = compactLayout;
    }

    public String getRegularChooserLayout() {
        return regularChooserLayout;
    }

    public void setRegularChooserLayout(String regularChooserLayout) {
        this.regularChooserLayout = regularChooserLayout;
    }

    public List<ChannelResponseModel> getChannelResponseModels() {
        return channelResponseModels;
    }

    public void setChannelResponseModels(List<ChannelResponseModel> channelResponseModels) {
        this.channelResponseModels = channelResponseModels;
    }

    public boolean isLandOnFeeds() {
        return landOnFeeds;
    }

    public void setLandOnFeeds(boolean landOnFeeds) {
        this.landOnFeeds = landOnFeeds;
    }

    public String getCompactChooserLayout() {
        return compactChooserLayout;
    }

    public void setCompactChooserLayout(String compactChooserLayout) {
        this.compactChooserLayout = compactChooserLayout;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * default is a Java keyword, so the parameter cannot use that name.
     */
    public void setIsDefault(boolean _default) {
        isDefault = _default;
    }

    public String getRegularLayout() {
        return regularLayout;
    }

    public void setRegularLayout(String regularLayout) {
        this.regularLayout = regularLayout;
    }
}
