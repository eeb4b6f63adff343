/*
 * Loads a channel's articles with its own AsyncTask and shows them as a vertical list with
 * pull-to-refresh. GetArticleAsynkTask reads the stored list from DBManager when isOnResume is
 * true. Otherwise it fetches through ArticleManager and marks the channel as stored. onPostExecute
 * sends each result to the success handler, to a signature renewal or to the failure handler.
 * Success caches the list and creates or updates ListFragmentAdapter. A 403 triggers one renewal
 * whose success reruns a network fetch, and isSignatureRenewed blocks a second renewal in the same
 * chain. Returning from WebViewActivity with the listed request codes reloads from the database.
 */
package com.torritra.core.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.torritra.core.R;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.activities.WebViewActivity;
import com.torritra.core.adapters.ListFragmentAdapter;
import com.torritra.core.asynctask.GetSignatureAsyncTask;
import com.torritra.core.exception.CoreBusinessException;
import com.torritra.core.exception.CoreException;
import com.torritra.core.listener.SignatureListener;
import com.torritra.core.listeners.AdapterInterface;
import com.torritra.core.manager.ArticleManager;
import com.torritra.core.manager.DBManager;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.util.UiUtil;

import java.util.ArrayList;

public class ListViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterInterface {
    protected RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListFragmentAdapter listFragmentAdapter;
    private Channel channel;
    private ArrayList<ArticleModel> articles;
    /**
     * True while the fetch that follows a new signature runs, so a second 403 ends as a failure.
     */
    private boolean isSignatureRenewed = false;
    private FrameLayout frameLayout;
    private int mToolbarHeight;
    private static String TAG = "ListViewFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_layout, container, false);
        initializeView(view);
        return view;
    }

    protected void initializeView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip);
        // The refresh listener is attached before any load starts, unlike the initial spinner,
        // which is posted.
        swipeRefreshLayout.setOnRefreshListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            channel = (Channel) bundle.getSerializable("chanel");
            if (channel != null) {
                boolean isAvailableInDB = channel.isAvialiableInDB();
                // Both branches show the spinner. The flag passed to the task picks the source:
                // true reads DBManager and false fetches over the network.
                if (isAvailableInDB) {
                    showRefreshing();
                    new GetArticleAsynkTask(true).execute();
                } else {
                    showRefreshing();
                    new GetArticleAsynkTask(false).execute();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always fetches over the network, which also marks the channel stored.
        // Without a channel there is nothing to fetch.
        if (channel == null) {
            cancelRefreshing();
            return;
        }
        new GetArticleAsynkTask(false).execute();
    }

    @Override
    public void onclickChannel(int channelPosition) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The articles field is null until the first successful load.
        intent.putExtra("feed_artical", articles);
        intent.putExtra("channel_name", channel);
        intent.putExtra("position", channelPosition);
        startActivityForResult(intent, 3005);
    }

    private class GetSignatureListener implements SignatureListener {
        @Override
        public void onSuccess() {
            isSignatureRenewed = true;
            new GetArticleAsynkTask(false).execute();
        }

        @Override
        public void onFailure(CoreException coreException) {
            cancelRefreshing();
            Log.e(TAG, "onFailure get Signature : " + coreException.getExceptionMessage());
            UiUtil.showToast(getActivity(), coreException.getExceptionMessage());
        }
    }

    private void getSignature() {
        GetSignatureListener getSignatureListener = new GetSignatureListener();
        GetSignatureAsyncTask getSignatureAsyncTask = new GetSignatureAsyncTask(getSignatureListener);
        getSignatureAsyncTask.execute();
    }

    private class GetArticleAsynkTask extends AsyncTask<Void, Void, ArrayList<ArticleModel>> {
        /**
         * Set in doInBackground and read in onPostExecute, and AsyncTask runs those in that order.
         * This is the only signal of failure, since model alone cannot tell one.
         */
        private Exception exception;
        private ArrayList<ArticleModel> model;
        private boolean isOnResume;

        /**
         * isOnResume true means a database read, and false means a network fetch.
         */
        GetArticleAsynkTask(boolean isOnResume) {
            super();
            this.isOnResume = isOnResume;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This load starts with no error
            exception = null;
        }

        @Override
        protected ArrayList<ArticleModel> doInBackground(Void... params) {
            try {
                if (isOnResume) {
                    model = DBManager.getArticleList(channel.getIdentifier());
                } else {
                    model = ArticleManager.getArticleOfSelectedFeed(channel);
                    // The channel is marked as stored only when the fetch returns without
                    // throwing.
                    channel.setIsAvialiableInDB(true);
                }
            } catch (CoreException e) {
                exception = e;
            }
            // On a CoreException this returns whatever model holds, which is null for a fresh
            // task, and onPostExecute ignores it because exception is set.
            return model;
        }

        @Override
        protected void onPostExecute(ArrayList<ArticleModel> model) {
            super.onPostExecute(model);
            if (exception == null) {
                // A success clears the flag so a later 403 can renew again.
                isSignatureRenewed = false;
                onSuccessGetArticalAsynkTask(model);
            } else {
                // A 403 means the signature expired: fetch a new one and retry once
                if (exception instanceof CoreBusinessException && ((CoreBusinessException) exception).getExceptionCode().equals("403") && !isSignatureRenewed) {
                    getSignature();
                } else {
                    // Any other failure, including a 403 on the post-renewal retry, resets the
                    // flag and reports.
                    isSignatureRenewed = false;
                    onFailureGetArticalAsynkTask(exception);
                }
            }
        }
    }

    private void setAdapter(ArrayList<ArticleModel> artikals) {
        // Each call builds a new adapter and a new layout manager, discarding any previous ones.
        listFragmentAdapter = new ListFragmentAdapter((HomeActivity) getActivity(), channel, artikals, ListViewFragment.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(listFragmentAdapter);
    }

    private void cancelRefreshing() {
        // Only switches the spinner off when it is on, so calling this repeatedly is harmless.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void showRefreshing() {
        // Posting delays setRefreshing until the view's message queue runs, after the layout pass,
        // because the spinner may not appear when it is set on a layout that has not been laid out
        // yet.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * The first success builds the adapter; later ones call updateData on the existing adapter
     * instead of replacing it, unless the view was made again since.
     */
    private void onSuccessGetArticalAsynkTask(ArrayList<ArticleModel> model) {
        cancelRefreshing();
        this.articles = model;
        // After the view is made again, the new RecyclerView has no adapter, so the second test
        // fails and setAdapter rebuilds the adapter.
        if (listFragmentAdapter != null && recyclerView.getAdapter() == listFragmentAdapter) {
            listFragmentAdapter.updateData(model);
        } else {
            setAdapter(model);
        }
    }

    private void onFailureGetArticalAsynkTask(Exception exception) {
        cancelRefreshing();
        // Concatenating with "" turns a null message into the text "null" instead of passing null
        // to the log.
        Log.e(TAG, "" + exception.getMessage());
        // getString needs the fragment to be attached, so the toast is skipped once it is
        // detached.
        if (isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.internet_message), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 3005 || requestCode == 65541 || requestCode == 3007) {
            // Reloads from the database without showing the spinner.
            new GetArticleAsynkTask(true).execute();
        }
    }
}
