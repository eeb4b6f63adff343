/*
 * Response container that binds an articles array to SaveArticleResponseModel objects, plus two
 * layout strings, compactLayout and regularLayout, while ignoring other keys.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetSavedArticlesResponseContainer extends MasterResponse {

    public ArrayList<SaveArticleResponseModel> getArticles() {
        return articles;
    }

    public void setArticles(ArrayList<SaveArticleResponseModel> articles) {
        this.articles = articles;
    }

    public String getCompactLayout() {
        return compactLayout;
    }

    public void setCompactLayout(String compactLayout) {
        this.compactLayout = compactLayout;
    }

    public String getRegularLayout() {
        return regularLayout;
    }

    public void setRegularLayout(String regularLayout) {
        this.regularLayout = regularLayout;
    }

    /**
     * Has no initializer, unlike GetItemFeedContainer, so a missing articles key leaves null and
     * callers need a null check before iterating.
     */
    @JsonProperty("articles")
    private ArrayList<SaveArticleResponseModel> articles;
    /**
     * Both layout values are stored as plain strings; nothing here interprets them.
     */
    @JsonProperty("compactLayout")
    private String compactLayout;
    @JsonProperty("regularLayout")
    private String regularLayout;
}
