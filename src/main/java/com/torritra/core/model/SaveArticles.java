package com.torritra.core.model;

import com.torritra.core.requestmodel.MasterRequest;

import java.util.ArrayList;

/**
 * Saved articles written to JSON under "articles" and read back as GetItemFeedContainer.
 */
public class SaveArticles extends MasterRequest {

    private ArrayList<ArticleModel> articles;

    public ArrayList<ArticleModel> getArticles() {
        return articles;
    }

    public void setArticles(ArrayList<ArticleModel> articles) {
        this.articles = articles;
    }
}
