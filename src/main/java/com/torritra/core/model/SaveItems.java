/*
 * Pairs a save-layout string with a list of saved ArticleModel objects. The list is stored and
 * returned as the same reference, not copied.
 */
package com.torritra.core.model;

import java.util.ArrayList;

public class SaveItems {
    private String saveLayout;
    private ArrayList<ArticleModel> savedArticls;

    public String getSaveLayout() {
        return saveLayout;
    }

    public void setSaveLayout(String saveLayout) {
        this.saveLayout = saveLayout;
    }

    public ArrayList<ArticleModel> getSavedArticls() {
        return savedArticls;
    }

    public void setSavedArticls(ArrayList<ArticleModel> savedArticls) {
        this.savedArticls = savedArticls;
    }
}
