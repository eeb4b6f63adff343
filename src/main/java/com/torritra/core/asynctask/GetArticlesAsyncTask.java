/*
 * Loads a channel's articles in the background and hands them to a listener on the main thread.
 * With isOnResume set, it reads the stored list from the database by the channel identifier.
 * Otherwise it fetches the articles for the feed and then marks the channel as present in the
 * database. Any CoreException is kept and reported instead of the list.
 */
package com.torritra.core.asynctask;

import android.os.AsyncTask;

import com.torritra.core.exception.CoreException;
import com.torritra.core.listener.ArticlesListener;
import com.torritra.core.manager.ArticleManager;
import com.torritra.core.manager.DBManager;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;

import java.util.ArrayList;

public class GetArticlesAsyncTask extends AsyncTask<Void, Void, ArrayList<ArticleModel>> {
    private Channel channel;
    private CoreException coreException;
    private ArticlesListener articlesListener;
    /**
     * Defaults to false, so the two-argument constructor always takes the fetch path.
     */
    private boolean isOnResume = false;

    public GetArticlesAsyncTask(ArticlesListener articlesListener, Channel channel) {
        this.articlesListener = articlesListener;
        this.channel = channel;
    }

    public GetArticlesAsyncTask(ArticlesListener articlesListener, Channel channel, boolean isOnResume) {
        this.articlesListener = articlesListener;
        this.channel = channel;
        this.isOnResume = isOnResume;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<ArticleModel> doInBackground(Void... params) {
        ArrayList<ArticleModel> articles = null;
        try {
            if (isOnResume) {
                articles = DBManager.getArticleList(channel.getIdentifier());
            } else {
                articles = ArticleManager.getArticleOfSelectedFeed(channel);
                // Runs only after the fetch returns without throwing, so a failed fetch leaves the
                // channel's flag unchanged.
                channel.setIsAvialiableInDB(true);
            }

        } catch (CoreException exception) {

            coreException = exception;
        }


        return articles;
    }

    @Override
    protected void onPostExecute(ArrayList<ArticleModel> articles) {
        super.onPostExecute(articles);

        if (coreException == null) {
            articlesListener.onSuccessGetArticles(articles);
        } else {
            articlesListener.onFailureGetArticles(coreException);
        }
    }
}
