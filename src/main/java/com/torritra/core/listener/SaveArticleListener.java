/*
 * Callback carrying the article list after a successful save, or a bare failure signal.
 */
package com.torritra.core.listener;

import com.torritra.core.model.ArticleModel;

import java.util.ArrayList;

public interface SaveArticleListener {
	public void onSuccessSaveArticle(ArrayList<ArticleModel> _articles);
	public void onFailSaveArticle();
}
