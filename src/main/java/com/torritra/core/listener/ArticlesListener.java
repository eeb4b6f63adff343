/*
 * Callback for an article fetch: the fetched list on success, or the CoreException on failure.
 */
package com.torritra.core.listener;

import com.torritra.core.exception.CoreException;
import com.torritra.core.model.ArticleModel;

import java.util.ArrayList;

public interface ArticlesListener {
	public void onSuccessGetArticles(ArrayList<ArticleModel> _articles);
	public void onFailureGetArticles(CoreException _exception);
}
