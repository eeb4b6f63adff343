/*
 * Response container holding a list of ArticleResponseModel.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetuserSavedResponseContainer extends MasterResponse {
	public ArrayList<ArticleResponseModel> getArticleResponseModels() {
		return articleResponseModels;
	}

	public void setArticleResponseModels(
			ArrayList<ArticleResponseModel> articleResponseModels) {
		this.articleResponseModels = articleResponseModels;
	}

	private ArrayList<ArticleResponseModel> articleResponseModels;
}
