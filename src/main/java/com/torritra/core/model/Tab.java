package com.torritra.core.model;

import java.io.Serializable;

/**
 * One bottom tab: a section, the save tab or the subscription tab.
 */
public class Tab implements Serializable {

    private int sectionPosition;
    private String sectionTitle;
    /**
     * A section icon, or "save" / "subscription" for the fixed tabs.
     */
    private String icon;
    /**
     * 0 feed, 1 subscription, 2 save.
     */
    private int type;
    private boolean isCategoryOn;

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCategoryOn() {
        return isCategoryOn;
    }

    public void setIsCategoryOn(boolean categoryOn) {
        isCategoryOn = categoryOn;
    }
}
