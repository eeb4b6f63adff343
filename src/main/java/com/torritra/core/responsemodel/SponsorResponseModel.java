/*
 * Jackson binds a sponsor's JSON object onto these fields by their @JsonProperty keys, ignoring
 * unlisted keys, with bgGradient nested as a BgGradientResponseModel. The class is Serializable
 * and its accessors only read and write fields. Several fields are declared between accessors,
 * which has no effect on binding.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SponsorResponseModel implements Serializable {
    @JsonProperty("name")
    private String name;


    @JsonProperty("image")
    private String image;
    @JsonProperty("header")
    private String header;
    @JsonProperty("modified")
    private String modified;
    /**
     * Null when bgGradient is absent; because it is a field of a Serializable class, it needs
     * BgGradientResponseModel to be Serializable whenever it is set.
     */
    @JsonProperty("bgGradient")
    private BgGradientResponseModel bgGradientResponseModel;
    /**
     * action and actionText are separate keys, each a plain string, and nothing here links them.
     */
    @JsonProperty("action")
    private String action;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Declared after its accessors, but Jackson binds it by the annotation, so placement does not
     * matter. Background color, gradient and image are separate keys, and nothing here picks among
     * them.
     */
    @JsonProperty("bgColor")
    private String bgColor;
    @JsonProperty("bgImage")
    private String bgImage;


    public List<String> getSizes() {
        return sizes;
    }

    public void setSizes(List<String> sizes) {
        this.sizes = sizes;
    }

    /**
     * Null when sizes is absent; the entries are kept as plain strings.
     */
    @JsonProperty("sizes")
    private List<String> sizes;
    @JsonProperty("actionText")
    private String actionText;

    /**
     * Primitive int, so 0 when duration is absent; the unit is not defined here.
     */
    @JsonProperty("duration")
    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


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

    public BgGradientResponseModel getBgGradientResponseModel() {
        return bgGradientResponseModel;
    }

    public void setBgGradientResponseModel(BgGradientResponseModel bgGradientResponseModel) {
        this.bgGradientResponseModel = bgGradientResponseModel;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }
}
