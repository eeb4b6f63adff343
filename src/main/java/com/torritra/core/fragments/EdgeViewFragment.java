/*
 * Loads a channel's articles through GetArticlesAsyncTask and shows them in a RecyclerView laid
 * out by EdgeViewCenterLayoutManager, with pull-to-refresh. The first load uses the three-argument
 * task when the channel reports it is in the database and shows no spinner. Otherwise it shows the
 * spinner and uses the two-argument task, which refresh and signature retries also use.
 * GetArticleListener stores each successful list and builds or updates the adapter. A 403 business
 * error triggers one signature renewal whose success repeats the fetch, and isSignatureRenewed
 * limits that to one retry per failure chain.
 */
package com.torritra.core.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torritra.core.R;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.activities.WebViewActivity;
import com.torritra.core.adapters.EdgeFragmentAdapter;
import com.torritra.core.asynctask.GetArticlesAsyncTask;
import com.torritra.core.asynctask.GetSignatureAsyncTask;
import com.torritra.core.exception.CoreBusinessException;
import com.torritra.core.exception.CoreException;
import com.torritra.core.listener.ArticlesListener;
import com.torritra.core.listener.SignatureListener;
import com.torritra.core.listeners.AdapterInterface;
import com.torritra.core.manager.EdgeViewCenterLayoutManager;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.util.AppUtil;
import com.torritra.core.util.UiUtil;

import java.util.ArrayList;

public class EdgeViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterInterface {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EdgeFragmentAdapter edgeFragmentAdapter;
    /**
     * Holds the list from the latest successful load, which is shared with the adapter and the
     * WebViewActivity intent. It is null until the first success.
     */
    public ArrayList<ArticleModel> articles;
    private Channel channel = null;
    private static String TAG = "EdgeViewFragment";
    /**
     * The host must be a HomeActivity, since the adapter and the layout manager are built from
     * this cast.
     */
    private HomeActivity homeActivityContext;
    private EdgeViewCenterLayoutManager edgeViewCenterLayoutManager;
    /**
     * Points at the most recently created instance; every onCreateView overwrites it, and
     * onDestroy clears it.
     */
    public static EdgeViewFragment edgeViewFragment;
    /**
     * True while the fetch that follows a new signature runs, so a second 403 ends as a failure.
     */
    private boolean isSignatureRenewed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_layout, container, false);
        initializeView(view);
        edgeViewFragment = this;
        return view;
    }

    private void initializeView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        homeActivityContext = ((HomeActivity) getActivity());
        edgeViewCenterLayoutManager = new EdgeViewCenterLayoutManager(homeActivityContext);
        recyclerView.setLayoutManager(edgeViewCenterLayoutManager);

        Bundle bundle = getArguments();
        if (bundle != null) {
            channel = (Channel) bundle.getSerializable("chanel");
            if (channel != null) {
                // Only the path for a channel not yet in the database starts the spinner.
                boolean isAvailableInDB = channel.isAvialiableInDB();
                if (isAvailableInDB) {
                    GetArticleListener getArticlesListener = new GetArticleListener();
                    GetArticlesAsyncTask getArticlesAsyncTask = new GetArticlesAsyncTask(getArticlesListener, channel, true);
                    getArticlesAsyncTask.execute();
                } else {
                    AppUtil.showRefreshing(swipeRefreshLayout);
                    getArticlesAsyncTask();
                }
            }
        }
        // The refresh listener is attached after the first load starts, so it does not depend on
        // that load's outcome.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void setAdapter() {

        if (edgeFragmentAdapter == null) {
            // The item width and image height are read only when the adapter is first built, so
            // later updates keep those sizes.
            int widthOfItemView = edgeViewCenterLayoutManager.getWidthOfItemView();
            int heightOfImageView = edgeViewCenterLayoutManager.getHeightOfImageView();
            edgeFragmentAdapter = new EdgeFragmentAdapter(homeActivityContext, channel, widthOfItemView, articles, heightOfImageView, this);
            recyclerView.setAdapter(edgeFragmentAdapter);
        } else {
            edgeFragmentAdapter.uddateData(articles);
            // A view made again for this instance has a new RecyclerView without an adapter
            if (recyclerView.getAdapter() != edgeFragmentAdapter) {
                recyclerView.setAdapter(edgeFragmentAdapter);
            }
        }
    }

    /**
     * Two-argument task, used by the first load of a channel not in the database, by
     * pull-to-refresh and by the retry after a signature renewal.
     */
    private void getArticlesAsyncTask() {
        GetArticleListener getArticlesListener = new GetArticleListener();
        GetArticlesAsyncTask getArticlesAsyncTask = new GetArticlesAsyncTask(getArticlesListener, channel);
        getArticlesAsyncTask.execute();
    }

    @Override
    public void onclickChannel(int channelPosition) {
        // Sends the whole article list plus the tapped index, not a single article.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // Request code 3005 is matched in onActivityResult to reload.
        intent.putExtra("feed_artical", articles);
        intent.putExtra("channel_name", channel);
        intent.putExtra("position", channelPosition);
        startActivityForResult(intent, 3005);
    }

    private class GetSignatureListener implements SignatureListener {
        @Override
        public void onSuccess() {
            // The flag is set before the retry, so a 403 on that retry falls through to the
            // failure branch instead of renewing again.
            isSignatureRenewed = true;
            getArticlesAsyncTask();
        }

        @Override
        public void onFailure(CoreException coreException) {
            // A failed renewal only stops the spinner and logs, with no message to the user.
            AppUtil.cancelRefreshing(swipeRefreshLayout);
            Log.e(TAG, "onFailure get Signature : " + coreException.getExceptionMessage());
        }
    }

    private void getSignature() {
        GetSignatureListener getSignatureListener = new GetSignatureListener();
        GetSignatureAsyncTask getSignatureAsyncTask = new GetSignatureAsyncTask(getSignatureListener);
        getSignatureAsyncTask.execute();
    }

    @Override
    public void onRefresh() {
        // Without a channel there is nothing to fetch
        if (channel == null) {
            AppUtil.cancelRefreshing(swipeRefreshLayout);
            return;
        }
        getArticlesAsyncTask();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release this instance, its views and its activity
        if (edgeViewFragment == this) {
            edgeViewFragment = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each matching result reloads with the three-argument task and does not show the spinner.
        if (requestCode == 3005 || requestCode == 65541 || requestCode == 3007) {
            GetArticleListener getArticlesListener = new GetArticleListener();
            GetArticlesAsyncTask getArticlesAsyncTask = new GetArticlesAsyncTask(getArticlesListener, channel, true);
            getArticlesAsyncTask.execute();
        }
    }

    private class GetArticleListener implements ArticlesListener {
        @Override
        public void onSuccessGetArticles(ArrayList<ArticleModel> articles) {
            AppUtil.cancelRefreshing(swipeRefreshLayout);
            // A success clears the flag, so a later 403 may renew the signature again.
            isSignatureRenewed = false;
            EdgeViewFragment.this.articles = articles;
            setAdapter();
        }

        @Override
        public void onFailureGetArticles(CoreException coreException) {
            // A 403 means the signature expired: fetch a new one and retry
            if (coreException instanceof CoreBusinessException && coreException.getExceptionCode().equals("403") && !isSignatureRenewed) {
                // The spinner keeps running until the retried fetch ends or the signature fetch
                // fails. A 403 on the retry ends as a failure.
                getSignature();
            } else {
                // The flag is reset here too, so the next load starts a fresh renewal chain.
                isSignatureRenewed = false;
                AppUtil.cancelRefreshing(swipeRefreshLayout);
                // getString needs the fragment to be attached and throws IllegalStateException
                // otherwise, so the toast is skipped after detach.
                if (isAdded()) {
                    // Code "1009" and every other code show the same message.
                    if (coreException.getExceptionCode().equals("1009")) {
                        UiUtil.showToast(getString(R.string.internet_message));
                    } else {
                        UiUtil.showToast(getString(R.string.internet_message));
                    }
                }
            }
        }
    }


}
