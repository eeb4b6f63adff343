/*
 * Groups up to three ArticleModel references with a position and a view type. Unlike Channel it is
 * not Serializable. Each article slot stays null until its setter is called.
 */
package com.torritra.core.model;

public class MosaicArticleModel {

    private int position;
    private ArticleModel article3;
    /**
     * The accessors follow the field spellings, getArtticle1, getArticale2 and getArticle3, so
     * callers must use these exact names.
     */
    private ArticleModel artticle1;
    private ArticleModel articale2;
    private int viewType;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ArticleModel getArticle3() {
        return article3;
    }

    public void setArticle3(ArticleModel article3) {
        this.article3 = article3;
    }

    public ArticleModel getArtticle1() {
        return artticle1;
    }

    public void setArtticle1(ArticleModel artticle1) {
        this.artticle1 = artticle1;
    }

    public ArticleModel getArticale2() {
        return articale2;
    }

    public void setArticale2(ArticleModel articale2) {
        this.articale2 = articale2;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
