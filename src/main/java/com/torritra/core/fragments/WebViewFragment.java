package com.torritra.core.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torritra.core.listener.OnSaveListener;
import com.torritra.core.listener.SaveArticleListener;
import com.torritra.core.manager.DeviceManager;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.util.AppUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * One page of WebViewActivity's pager: shows an article's web page, or its saved copy when the
 * device is offline, and saves or unsaves that article.
 */
public class WebViewFragment extends Fragment implements SaveArticleListener {

    private ArticleModel articleModel;
    /** Null for the saved list and for articles opened from a notification. */
    private Channel channel;
    private WebView webView;

    public WebViewFragment() {
    }

    /**
     * The arguments are read here, not with the view, since handleSaveArticle may be called on a
     * page whose view is not made yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        articleModel = (ArticleModel) bundle.getSerializable("feed_artical");
        channel = (Channel) bundle.getSerializable("channel_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // links open in the page itself, not in a browser
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // the saved copy is a file with its stylesheet, script and images beside it
        webSettings.setAllowFileAccess(true);
        loadArticle();
        return webView;
    }

    /**
     * Online the article's page is loaded; offline the copy ArticleManager saved,
     * "archive/article<identifier>/<identifier>.html". Its folder is only named here, not made, as a
     * folder counts as the saved copy.
     */
    private void loadArticle() {
        if (DeviceManager.isInternetAvailableOnDevice()) {
            webView.loadUrl(articleModel.getUrl());
        } else {
            File htmlFile = new File(getActivity().getExternalFilesDir(null), "archive/article"
                    + articleModel.getIdentifier() + File.separator + articleModel.getIdentifier() + ".html");
            webView.loadUrl("file://" + htmlFile);
        }
    }

    /** The article this page shows, with its saved state as last changed here. */
    public ArticleModel getArticleModel() {
        return articleModel;
    }

    /**
     * Saves the article when it is not saved, unsaves it otherwise. Without a channel, or when the
     * pager shows the saved list, the saved list comes back; else the channel's articles.
     */
    public void handleSaveArticle(boolean isComingFromSave) {
        Channel saveChannel = isComingFromSave ? null : channel;
        AppUtil.handleSaveButton(saveChannel, articleModel, getActivity(), this);
    }

    /**
     * WebViewActivity's pager holds no "header" rows, so they are left out of the list it gets.
     */
    @Override
    public void onSuccessSaveArticle(ArrayList<ArticleModel> articles) {
        if (!(getActivity() instanceof OnSaveListener)) {
            return;
        }
        ArrayList<ArticleModel> articleModels = new ArrayList<>();
        for (ArticleModel article : articles) {
            // the page goes on with the article as the save left it, with its new sync status
            if (article.getIdentifier().equals(articleModel.getIdentifier())) {
                articleModel = article;
            }
            if (!article.getType().equals("header")) {
                articleModels.add(article);
            }
        }
        ((OnSaveListener) getActivity()).notifyDataOnSaveSateChange(articleModels);
    }

    @Override
    public void onFailSaveArticle() {

    }
}
