/*
 * Callback that receives the article list after a save state changes.
 */
package com.torritra.core.listener;

import com.torritra.core.model.ArticleModel;

import java.util.ArrayList;

public interface OnSaveListener {
	public void notifyDataOnSaveSateChange(ArrayList<ArticleModel> _articles);
}
