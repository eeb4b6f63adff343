/*
 * Maps the response that bundles a page for offline reading; success and error come from
 * MasterResponse.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Offline bundle of an article page: its html, its resources (css, then js) and its image URLs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveHtmlPageResponseContainer extends MasterResponse {
    @JsonProperty("html")
    private String html;
    /**
     * Declared as ArrayList, so Jackson builds ArrayLists whose entries keep the order of the JSON
     * array, which is what keeps css before js. An absent key leaves null, not an empty list.
     */
    @JsonProperty("resources")
    private ArrayList<String> resources;
    @JsonProperty("images")
    private ArrayList<String> images;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public ArrayList<String> getResources() {
        return resources;
    }

    public void setResources(ArrayList<String> resources) {
        this.resources = resources;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
