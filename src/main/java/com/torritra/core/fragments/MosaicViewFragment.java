/*
 * Lists the articles of one channel, passed in the arguments, in a RecyclerView with
 * pull-to-refresh. Loading runs in GetArticleAsyncTask, either from the local database or from the
 * network. A "403" business error triggers GetSignatureAsyncTask, whose listener starts one
 * network retry, with isSignatureRenewed limiting the retry to once. A successful load converts
 * the article list into mosaic rows and binds an adapter chosen by device type and orientation.
 * The first visible position is saved with the instance state and scrolled back to on resume, and
 * tapping an item opens WebViewActivity, whose result triggers a reload from the database.
 */
package com.torritra.core.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torritra.core.R;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.activities.WebViewActivity;
import com.torritra.core.adapters.MosaicFragmentAdapter;
import com.torritra.core.adapters.MosaicFragmentLandAdapter;
import com.torritra.core.asynctask.GetSignatureAsyncTask;
import com.torritra.core.exception.CoreBusinessException;
import com.torritra.core.exception.CoreException;
import com.torritra.core.listener.SignatureListener;
import com.torritra.core.listeners.AdapterInterface;
import com.torritra.core.manager.ArticleManager;
import com.torritra.core.manager.DBManager;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.model.MosaicArticleModel;
import com.torritra.core.util.AppUtil;
import com.torritra.core.util.UiUtil;

import java.io.IOException;
import java.util.ArrayList;

public class MosaicViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterInterface {

    /**
     * Holds the last instance whose view was created, until its onDestroy. It is set after
     * initializeView has started the first load.
     */
    public static MosaicViewFragment mosaicViewFragment;
    /**
     * Declared protected because initializeView, which assigns it, can be overridden.
     */
    protected RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Channel channel;
    private ArrayList<ArticleModel> articleModelList;
    /**
     * Row models built from articleModelList by setAdapter. The field stays null until the first
     * successful load, which onResume checks.
     */
    private ArrayList<MosaicArticleModel> mosaicArticles;

    private Exception exception;

    private MosaicFragmentAdapter mosaicFragmentAdapter;
    private MosaicFragmentLandAdapter mosaicFragmentLandAdapter;
    private MoasicViewLayoutManager moasicViewLayoutManager;

    /**
     * First visible row position. It comes from onSaveInstanceState or onViewStateRestored and is
     * read in onResume. It stays 0 unless one of those sets it.
     */
    private int index;
    /**
     * True while the fetch that follows a new signature runs, so a second 403 ends as a failure.
     */
    private boolean isSignatureRenewed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_layout, container, false);
        initializeView(view);
        mosaicViewFragment = this;
        return view;
    }

    protected void initializeView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The dimension is converted to whole pixels and used as the layout manager's fixed bottom
        // padding.
        int paddingBottom = (int) (getActivity().getResources().getDimension(R.dimen.mosaic_view_margin));

        moasicViewLayoutManager = new MoasicViewLayoutManager(getActivity(), paddingBottom);
        recyclerView.setLayoutManager(moasicViewLayoutManager);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument key is spelled "chanel". A missing bundle or channel starts no load at
            // all.
            channel = (Channel) bundle.getSerializable("chanel");
            if (channel != null) {
                // A channel already stored reads from the database without showing the spinner,
                // and any other channel fetches from the network.
                boolean isAvailableInDB = channel.isAvialiableInDB();
                if (isAvailableInDB) {
                    //Show article
                    GetArticleAsyncTask getArticleAsyncTask = new GetArticleAsyncTask(true);
                    getArticleAsyncTask.execute();
                } else {
                    // Only the network path shows the spinner up front. Pull-to-refresh shows it
                    // on its own.
                    showRefreshing();
                    //Call API
                    GetArticleAsyncTask getArticleAsyncTask = new GetArticleAsyncTask(false);
                    getArticleAsyncTask.execute();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always goes to the network, even for a channel stored in the database.
        GetArticleAsyncTask getArticleAsyncTask = new GetArticleAsyncTask(false);
        getArticleAsyncTask.execute();
    }

    @Override
    public void onclickChannel(int position) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // Passes the full article list, the channel and the tapped position, so the web view can
        // page through the same articles.
        intent.putExtra("feed_artical", articleModelList);
        intent.putExtra("channel_name", channel);
        intent.putExtra("position", position);
        // Request code 3005 is one of the codes onActivityResult answers with a database reload.
        startActivityForResult(intent, 3005);
    }

    private void getSignature() {
        // The listener continues the flow: on success it retries the network load, and on failure
        // it stops the spinner.
        GetSignatureListener getSignatureListener = new GetSignatureListener();
        GetSignatureAsyncTask getSignatureAsyncTask = new GetSignatureAsyncTask(getSignatureListener);
        getSignatureAsyncTask.execute();
    }

    /**
     * Called only when the task ended without an error, so articleModelList holds the freshly
     * loaded list.
     */
    private void onSuccessGetArticleAsyncTask() {
        cancelRefreshing();
        setAdapter();
    }

    /**
     * Reads the exception copied into the fragment field by the task just before this call. The
     * isAdded check avoids showing a toast after the fragment has been detached.
     */
    private void onFailureGetArticleAsynkTask() {
        cancelRefreshing();
        if (isAdded()) {
            if (exception instanceof IOException) {
                Toast.makeText(getActivity(), getString(R.string.internet_message), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.internet_message), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setAdapter() {
        if (isAdded()) {
            // The device height is passed to whichever adapter is built.
            int height = AppUtil.getHeightOfDevice(getActivity());
            // Phones choose the model by orientation. Tablets always use the landscape adapter
            // with the tablet model. The landscape adapter field is shared by both paths. Each
            // adapter is created once and then only given new data, and set again on a
            // RecyclerView made since.
            if (AppUtil.isSmartPhone(getActivity())) {
                if (AppUtil.isDeviceInPortraitView()) {
                    mosaicArticles = AppUtil.prepareModel(articleModelList);
                    if (mosaicFragmentAdapter == null) {
                        mosaicFragmentAdapter = new MosaicFragmentAdapter((HomeActivity) getActivity(), channel, mosaicArticles, articleModelList, height, this);
                        recyclerView.setAdapter(mosaicFragmentAdapter);
                    } else {
                        mosaicFragmentAdapter.updateData(mosaicArticles);
                        if (recyclerView.getAdapter() != mosaicFragmentAdapter) {
                            recyclerView.setAdapter(mosaicFragmentAdapter);
                        }
                    }
                } else {
                    mosaicArticles = AppUtil.prepareModelLandscape(articleModelList);
                    if (mosaicFragmentLandAdapter == null) {
                        mosaicFragmentLandAdapter = new MosaicFragmentLandAdapter((HomeActivity) getActivity(), channel, mosaicArticles, articleModelList, height, this);
                        recyclerView.setAdapter(mosaicFragmentLandAdapter);
                    } else {
                        mosaicFragmentLandAdapter.updateData(mosaicArticles);
                        if (recyclerView.getAdapter() != mosaicFragmentLandAdapter) {
                            recyclerView.setAdapter(mosaicFragmentLandAdapter);
                        }
                    }
                }
            } else {
                mosaicArticles = AppUtil.prepareModelForTab(articleModelList);
                if (mosaicFragmentLandAdapter == null) {
                    mosaicFragmentLandAdapter = new MosaicFragmentLandAdapter((HomeActivity) getActivity(), channel, mosaicArticles, articleModelList, height, this);
                    recyclerView.setAdapter(mosaicFragmentLandAdapter);
                } else {
                    mosaicFragmentLandAdapter.updateData(mosaicArticles);
                    if (recyclerView.getAdapter() != mosaicFragmentLandAdapter) {
                        recyclerView.setAdapter(mosaicFragmentLandAdapter);
                    }
                }
            }
        }
    }

    private void showRefreshing() {
        // Posting defers setRefreshing until the layout's message queue runs, so a call made while
        // the view is still being built takes effect once the view is in place.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void cancelRefreshing() {
        // Skips the call when no spinner is showing, as on a database load that never showed one.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);//Stop spinning
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release this instance, its views and its activity
        if (mosaicViewFragment == this) {
            mosaicViewFragment = null;
        }
    }

    /**
     * Restore last visited location
     */
    @Override
    public void onResume() {
        super.onResume();
        // A saved position of -1 means no item was visible, so no scroll is made. Before the first
        // load, mosaicArticles is null and no scroll is made either.
        if (index != -1 && mosaicArticles != null) {
            if (mosaicArticles.size() > index) {
                moasicViewLayoutManager.scrollToPosition(index);
            } else {
                // If the saved position is beyond the current rows, the view scrolls near the end.
                // With 5 rows and a saved index of 7, it scrolls to position 3.
                moasicViewLayoutManager.scrollToPosition(mosaicArticles.size() - 2);
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the position stored by onSaveInstanceState under the same key.
            index = (Integer) savedInstanceState.get("BUNDLE_RECYCLER_LAYOUT");
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (moasicViewLayoutManager != null) {
            // The position comes from the live layout manager, so it reflects where the user has
            // scrolled right now.
            index = moasicViewLayoutManager.findFirstVisibleItemPosition();
            outState.putInt("BUNDLE_RECYCLER_LAYOUT", index);
        }
    }

    /**
     * Linear layout manager that reports a fixed bottom padding in place of the RecyclerView's own
     * padding.
     */
    private class MoasicViewLayoutManager extends LinearLayoutManager {

        private int padding;
        Context context;

        public MoasicViewLayoutManager(Context context, int padding) {
            super(context);
            this.padding = padding;
        }

        /**
         * The padding field stays 0 with this constructor and the next one, so only the
         * two-argument constructor sets a bottom padding.
         */
        public MoasicViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public MoasicViewLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public int getPaddingBottom() {
            return padding;
        }
    }

    /**
     * When isResume is true the task reads the stored articles for the channel. Otherwise it
     * fetches from the network and marks the channel as stored. Errors are passed to onPostExecute
     * through the task's own exception field, so another load cannot change its result.
     */
    private class GetArticleAsyncTask extends AsyncTask<Void, Void, Channel> {
        private Exception exception;
        private Dialog dialog;
        private boolean isResume;

        public GetArticleAsyncTask(boolean isResume) {
            this.isResume = isResume;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This load starts with no error
            exception = null;
        }

        @Override
        protected Channel doInBackground(Void... params) {
            try {
                if (isResume) {
                    // The task writes the fragment's articleModelList from the background thread.
                    // setAdapter then reads it on the main thread in onPostExecute.
                    articleModelList = DBManager.getArticleList(channel.getIdentifier());
                } else {
                    articleModelList = ArticleManager.getArticleOfSelectedFeed(channel);
                    // Reached only when the fetch did not throw, so a failed fetch leaves the
                    // channel marked as not stored and the next view creation tries the network
                    // again.
                    channel.setIsAvialiableInDB(true);
                }
            } catch (Exception e) {
                exception = e;
            }
            // The channel is returned even after an error. onPostExecute decides the outcome from
            // the exception field, not from this value.
            return channel;
        }

        @Override
        protected void onPostExecute(Channel channel) {
            super.onPostExecute(channel);
            if (exception == null) {
                isSignatureRenewed = false;
                onSuccessGetArticleAsyncTask();
            } else {
                // A business error with code "403" fetches a new signature and then retries the
                // network load once. Any other error, or a 403 on the retry, goes to the failure path.
                if (exception instanceof CoreBusinessException && ((CoreBusinessException) exception).getExceptionCode().equals("403") && !isSignatureRenewed) {

                    getSignature();
                } else {
                    isSignatureRenewed = false;
                    // The task's exception is copied to the fragment field so
                    // onFailureGetArticleAsynkTask can read it.
                    MosaicViewFragment.this.exception = exception;
                    onFailureGetArticleAsynkTask();
                }
            }
        }
    }

    private class GetSignatureListener implements SignatureListener {

        @Override
        public void onSuccess() {
            // Set before the retry starts, so a second "403" from this retry goes to the failure
            // path instead of fetching another signature.
            isSignatureRenewed = true;
            GetArticleAsyncTask getArticleAsyncTask = new GetArticleAsyncTask(false);
            getArticleAsyncTask.execute();
        }

        @Override
        public void onFailure(CoreException coreException) {
            // A signature failure ends the flow without any retry: the spinner is stopped and the
            // exception message is logged and shown as a toast.
            cancelRefreshing();
            Log.e("MosaicViewFragment", "onFailure get Signature : " + coreException.getExceptionMessage());
            UiUtil.showToast(getActivity(), coreException.getExceptionMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each listed request code reloads the articles from the database, not from the network.
        if (requestCode == 3005 || requestCode == 65541 || requestCode == 3007) {
            GetArticleAsyncTask getArticleAsyncTask = new GetArticleAsyncTask(true);
            getArticleAsyncTask.execute();
        }

    }


}
