/*
 * Serializable data model for one feed channel. It holds the channel's descriptive strings, its
 * article list, its cover and access objects, and several boolean flags. Every field is a plain
 * field with no checks. SectionAndFeedSelectionManager.getDefaultFeed reads isDefault here, so
 * serializing a Channel also needs ArticleModel, ChannelCover and ChannelAccess to be
 * serializable.
 */
package com.torritra.core.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * this class represents channel data model
 */

public class Channel implements Serializable {

    private String title;
    private String label;
    private String identifier;
    private boolean locked;
    private String modified;
    private String url;
    /**
     * Stays null until setArticals is called; the getter returns this same list, so a caller who
     * changes it changes the channel.
     */
    private ArrayList<ArticleModel> articals;
    private ChannelCover cover;
    private String coverDate;
    /**
     * getDefaultFeed returns the first channel with this flag set. If none has it, it falls back
     * to the first channel without setting the flag, unlike getDefaultSection.
     */
    private boolean isDefault;
    private ChannelAccess access;
    private boolean isSponsored;
    private boolean special;
    private boolean purchased;
    private boolean isInCoverDate;// flag for decide is this prop is consists in cover date or not
    /**
     * The boolean getters and setters keep this class's own spellings, such as setIsAvialiableInDB
     * and isSponsored, so callers must use those exact names.
     */
    private boolean isAvialiableInDB;// flag for decide is this prop is available in db or not

    public boolean isInCoverDate() {
        return isInCoverDate;
    }

    public void setIsInCoverDate(boolean inCoverDate) {
        isInCoverDate = inCoverDate;
    }

    public boolean isAvialiableInDB() {
        return isAvialiableInDB;
    }

    public void setIsAvialiableInDB(boolean avialiableInDB) {
        isAvialiableInDB = avialiableInDB;
    }

    public String getCoverDate() {
        return coverDate;
    }

    public void setCoverDate(String coverDate) {
        this.coverDate = coverDate;
    }

    public ArrayList<ArticleModel> getArticals() {
        return articals;
    }

    public void setArticals(ArrayList<ArticleModel> articalList) {
        this.articals = articalList;
    }

    public ChannelCover getCover() {
        return cover;
    }

    public void setCover(ChannelCover cover) {
        this.cover = cover;
    }

    public ChannelAccess getAccess() {
        return access;
    }

    public void setAccess(ChannelAccess access) {
        this.access = access;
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
        return this.locked;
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

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isSponsored() {
        return isSponsored;
    }

    public void setIsSponsored(boolean sponsored) {
        isSponsored = sponsored;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
