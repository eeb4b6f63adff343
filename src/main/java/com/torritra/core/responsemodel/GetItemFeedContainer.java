/*
 * Response container whose only own key, articles, becomes a list of FeedArticleResponseModel;
 * other keys are ignored.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetItemFeedContainer extends MasterResponse {

    public ArrayList<FeedArticleResponseModel> getArticles() {
        return articles;
    }

    public void setArticles(ArrayList<FeedArticleResponseModel> articles) {
        this.articles = articles;
    }

    /**
     * Starts as an empty list, so a missing articles key still gives a non-null list. An explicit
     * JSON null or setArticles(null) replaces it with null.
     */
    @JsonProperty("articles")
    private ArrayList<FeedArticleResponseModel> articles = new ArrayList<>();

}
