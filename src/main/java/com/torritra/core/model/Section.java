/*
 * Serializable data model for one section: its name, identifier, layout strings, icon, and the
 * Channel list it owns. SectionAndFeedSelectionManager reads it in two ways. getDefaultSection
 * picks the section flagged isDefault, and prepareBottomTabs turns the first sections into bottom
 * tabs using name, icon and landOnFeeds.
 */
package com.torritra.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * this class represents section data model
 */

public class Section implements Serializable {

    private String name;
    private String identifier;
    /**
     * This flag is not only read from input: getDefaultSection sets it to true on the first
     * section when none in the list has it.
     */
    private boolean isDefault;
    private String modified;
    private String compactLayout;
    private String regularLayout;
    private String compactChooserLayout;
    private String regularChooserLayout;
    /**
     * prepareBottomTabs copies this value unchanged into the tab's icon.
     */
    private String icon;
    /**
     * prepareBottomTabs copies this into the tab's isCategoryOn flag.
     */
    private boolean landOnFeeds;
    /**
     * getDefaultFeed calls get(0) on its list when no channel is flagged, so passing it an empty
     * list throws.
     */
    private List<Channel> channels;
    /**
     * Set separately from channels, so nothing in this class keeps it equal to channels.size().
     */
    private int channelCount;// 0 if no prop in db else number of prop

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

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

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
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

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getRegularLayout() {
        return regularLayout;
    }

    public void setRegularLayout(String regularLayout) {
        this.regularLayout = regularLayout;
    }
}
