/*
 * Holds one sponsor screen: name, image, header text, display time, background settings and an
 * action with its text, as a serializable bean with a plain getter and setter per field. Nothing
 * here ties backgroundType to the background fields, so all of them can be set at once and a
 * reader must choose by the type.
 */
package com.torritra.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * this class represents sponsor data model
 */
public class Sponsor implements Serializable {

    private String name;
    private String image;
    private String header;
    /**
     * Kept as the raw string given to the setter; nothing here parses it.
     */
    private String modified;
    /**
     * Seconds the sponsor screen is shown.
     */
    private int duration;
    /**
     * 0 colour, 1 gradient, 2 image.
     */
    private int backgroundType;
    /**
     * Colour kept as text, in the same string form BgGradient uses for its start and end; nothing
     * here parses or checks it.
     */
    private String bgColor;
    private String bgImage;
    /**
     * A list of strings, unlike Banner, whose sizes become an int array; entries here are not
     * parsed.
     */
    private List<String> sizes;
    /**
     * Null unless set; it holds the start and end colours as strings.
     */
    private BgGradient bgGradient;
    /**
     * actionText is separate text kept alongside it; both stay null until set.
     */
    private String action;
    private String actionText;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public List<String> getSizes() {
        return sizes;
    }

    public void setSizes(List<String> sizes) {
        this.sizes = sizes;
    }

    public BgGradient getBgGradient() {
        return bgGradient;
    }

    public void setBgGradient(BgGradient bgGradient) {
        this.bgGradient = bgGradient;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }
}
