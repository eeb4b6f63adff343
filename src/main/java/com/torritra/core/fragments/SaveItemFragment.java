/*
 * Shows the user's saved articles in a pull-to-refresh RecyclerView, arranged by a stored layout
 * name. Creating the view wires the widgets, starts SaveAndNotSavedArticleIntentService and runs
 * GetSavedArticleAsyncTask. That task reads the layout name from PersistentManager and the
 * articles from DBManager off the main thread. Back on the main thread it swaps in the result and
 * builds or refreshes the adapter for that layout. A pull to refresh, or a return from the article
 * viewer, repeats the same load, and tapping a row opens WebViewActivity on the whole saved list.
 */
package com.torritra.core.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torritra.core.R;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.activities.WebViewActivity;
import com.torritra.core.adapters.CardFragmentAdapter;
import com.torritra.core.adapters.EdgeFragmentAdapter;
import com.torritra.core.adapters.ListFragmentAdapter;
import com.torritra.core.adapters.MosaicFragmentAdapter;
import com.torritra.core.adapters.MosaicFragmentLandAdapter;
import com.torritra.core.exception.CoreException;
import com.torritra.core.listener.RowItemInterface;
import com.torritra.core.listener.SaveArticleListener;
import com.torritra.core.listeners.AdapterInterface;
import com.torritra.core.manager.CardViewCenterLayoutManager;
import com.torritra.core.manager.DBManager;
import com.torritra.core.manager.EdgeViewCenterLayoutManager;
import com.torritra.core.manager.PersistentManager;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.MosaicArticleModel;
import com.torritra.core.model.SaveItems;
import com.torritra.core.service.SaveAndNotSavedArticleIntentService;
import com.torritra.core.util.AppUtil;
import com.torritra.core.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class SaveItemFragment extends Fragment implements AdapterInterface, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SaveArticleListener {


    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;

    private Button buttonNewItem;

    /**
     * Set by the cast in onAttach, so a host that is not a HomeActivity fails there with
     * ClassCastException; the adapters receive this activity as their context.
     */
    private HomeActivity homeActivitycontext;

    /**
     * Holds the result of the last successful load only; a failed load leaves the previous value
     * and the views it built in place.
     */
    private SaveItems saveItems;

    /**
     * Adapters are kept across loads, so a reload in the same layout only pushes new data instead
     * of rebuilding the RecyclerView.
     */
    private EdgeFragmentAdapter edgeFragmentAdapter = null;

    private CardFragmentAdapter cardFragmentAdapter = null;

    private MosaicFragmentLandAdapter mosaicFragmentLandAdapter = null;

    private MosaicFragmentAdapter mosaicFragmentAdapter = null;

    private ListFragmentAdapter listFragmentAdapter = null;

    private static int currentItems;

    private TextView textViewNoItemSaved;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.recycler_view_layout, container, false);
        intializeView(view);
        // Runs on every view creation, so recreating the fragment starts the service again.
        startService();
        return view;
    }

    private void intializeView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Temporary manager so the RecyclerView can lay out before data arrives; each layout
        // setter replaces it with its own.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        buttonNewItem = (Button) view.findViewById(R.id.buttonNewItem);
        buttonNewItem.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        textViewNoItemSaved = (TextView) view.findViewById(R.id.textViewNoItemSaved);
        // The spinner is requested before the first load starts, and onPostExecute turns it off on
        // either outcome.
        showRefreshing();
        GetSavedArticleAsyncTask getSavedArticleAsyncTask = new GetSavedArticleAsyncTask();
        getSavedArticleAsyncTask.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        homeActivitycontext = (HomeActivity) context;
    }

    @Override
    public void onclickChannel(int channelPosition) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("feed_artical", saveItems.getSavedArticls());
        intent.putExtra("position", channelPosition);
        intent.putExtra("PUT_EXTRA_IS_COMING_SAVED",true);
        startActivityForResult(intent, 3005);
    }

    @Override
    public void onClick(View v) {
        buttonNewItem.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        GetSavedArticleAsyncTask getSavedArticleAsyncTask = new GetSavedArticleAsyncTask();
        getSavedArticleAsyncTask.execute();
    }

    @Override
    public void onSuccessSaveArticle(ArrayList<ArticleModel> articles) {

    }

    @Override
    public void onFailSaveArticle() {

    }


    /**
     * doInBackground runs off the main thread and touches no views; onPostExecute runs on the main
     * thread and does all view and field updates.
     */
    private class GetSavedArticleAsyncTask extends AsyncTask<Void, Void, Void> {

        private Exception exception;

        private SaveItems items;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Each load builds a new SaveItems on the background thread. It replaces the field
                // on the main thread once complete, so onclickChannel never sees it half built.
                items = new SaveItems();
                items.setSaveLayout(PersistentManager.getSaveItemLayout());
                ArrayList<ArticleModel> articles = DBManager.getSavedArticleFromDB();
                items.setSavedArticls(articles);
            } catch (CoreException exception) {
                this.exception = exception;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Stops the spinner whether the load succeeded or failed.
            cancelRefreshing();
            if (exception == null) {
                saveItems = items;
                onsSuccessGetSavedArticle();
            } else {
                onFailGetSavedArticle();
            }
        }
    }

    private void showRefreshing() {
        // Posting defers the call to the view's message queue, so the spinner is requested after
        // the view is attached rather than during inflation.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void cancelRefreshing() {
        // The guard makes a second call harmless, since both onPostExecute and
        // onFailGetSavedArticle call this.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void onsSuccessGetSavedArticle() {
        // A null list and an empty list both take the else branch and show the empty-state text.
        if (saveItems.getSavedArticls() != null && !saveItems.getSavedArticls().isEmpty()) {
            textViewNoItemSaved.setVisibility(View.GONE);
            String layout = saveItems.getSaveLayout();
            // "carousel" and unknown layouts show nothing
            switch (layout) {
                case "cards":
                    setCardView(saveItems.getSavedArticls());
                    break;
                case "list":
                    setListView(saveItems.getSavedArticls());
                    break;
                case "edge":
                    setEdgeView(saveItems.getSavedArticls());
                    break;
                case "mosaic":
                    setMosaicView(saveItems.getSavedArticls());
                    break;

            }
        } else {
            textViewNoItemSaved.setVisibility(View.VISIBLE);
            // Every adapter is handed the empty result, so none keeps the rows of unsaved articles.
            if (edgeFragmentAdapter != null) {
                edgeFragmentAdapter.uddateData(saveItems.getSavedArticls());
            }
            if (cardFragmentAdapter != null) {
                cardFragmentAdapter.updateData(new ArrayList<ArticleModel>());
            }
            if (listFragmentAdapter != null) {
                listFragmentAdapter.updateData(new ArrayList<ArticleModel>());
            }
            if (mosaicFragmentAdapter != null) {
                mosaicFragmentAdapter.updateData(new ArrayList<MosaicArticleModel>());
            }
            if (mosaicFragmentLandAdapter != null) {
                mosaicFragmentLandAdapter.updateData(new ArrayList<MosaicArticleModel>());
            }

        }
    }

    private void onFailGetSavedArticle() {
        cancelRefreshing();
        if (isAdded()) {
            // isAdded stops getString from being called after the fragment has detached, because
            // it needs a host to resolve resources.
            UiUtil.showToast(getString(R.string.some_error_occurred));
        }

    }


    private void setEdgeView(ArrayList<ArticleModel> articles) {
        // The layout manager and adapter are created when the RecyclerView does not show this
        // layout's adapter, as after a change of layout. Later loads only replace the data. Edge
        // and cards install their own layout managers, list and mosaic a LinearLayoutManager.
        if (edgeFragmentAdapter == null || recyclerView.getAdapter() != edgeFragmentAdapter) {
            EdgeViewCenterLayoutManager edgeViewCenterLayoutManager = new EdgeViewCenterLayoutManager(homeActivitycontext);
            recyclerView.setLayoutManager(edgeViewCenterLayoutManager);
            // The edge adapter is sized from the item width and image height that the new layout
            // manager computes.
            edgeFragmentAdapter = new EdgeFragmentAdapter(homeActivitycontext, articles
                    , edgeViewCenterLayoutManager.getWidthOfItemView()
                    , edgeViewCenterLayoutManager.getHeightOfImageView()
                    , this);
            recyclerView.setAdapter(edgeFragmentAdapter);
        } else {
            edgeFragmentAdapter.uddateData(articles);
        }
    }

    private void setCardView(ArrayList<ArticleModel> articles) {
        if (cardFragmentAdapter == null || recyclerView.getAdapter() != cardFragmentAdapter) {
            // The double cast through List<?> passes the same list as List<RowItemInterface>
            // without copying it or checking its elements. The adapter relies on each ArticleModel
            // working as a row item.
            List<RowItemInterface> rowItemInterfaceList = (List<RowItemInterface>) (List<?>) articles;
            CardViewCenterLayoutManager cardViewCenterLayoutManager = new CardViewCenterLayoutManager(getActivity());
            recyclerView.setLayoutManager(cardViewCenterLayoutManager);
            cardFragmentAdapter = new CardFragmentAdapter(homeActivitycontext, rowItemInterfaceList
                    , cardViewCenterLayoutManager.getWidthOfItemView()
                    , cardViewCenterLayoutManager.getHeightOfItemView()
                    , this);
            recyclerView.setAdapter(cardFragmentAdapter);

        } else {
            cardFragmentAdapter.updateData(articles);
        }
    }

    private void setMosaicView(ArrayList<ArticleModel> articles) {
        // The device height is passed to whichever mosaic adapter is created, and each branch
        // regroups the articles on every load.
        int height = AppUtil.getHeightOfDevice(getActivity());
        ArrayList<MosaicArticleModel> mosaicArticlesList;
        // Phones in portrait use MosaicFragmentAdapter with prepareModel. Phones in landscape use
        // prepareModelLandscape and tablets use prepareModelForTab, and both share
        // mosaicFragmentLandAdapter. Switching between those two reuses the shared adapter only if
        // it is still the one on screen.
        if (AppUtil.isSmartPhone(getActivity())) {
            if (AppUtil.isDeviceInPortraitView()) {
                mosaicArticlesList = AppUtil.prepareModel(articles);
                if (mosaicFragmentAdapter == null || recyclerView.getAdapter() != mosaicFragmentAdapter) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // The raw articles are passed alongside the grouped rows only when the adapter
                    // is created; updateData receives just the regrouped rows.
                    mosaicFragmentAdapter = new MosaicFragmentAdapter(homeActivitycontext, mosaicArticlesList, articles, height, this);
                    recyclerView.setAdapter(mosaicFragmentAdapter);
                } else {
                    mosaicFragmentAdapter.updateData(mosaicArticlesList);
                }
            } else {
                mosaicArticlesList = AppUtil.prepareModelLandscape(articles);
                if (mosaicFragmentLandAdapter == null || recyclerView.getAdapter() != mosaicFragmentLandAdapter) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mosaicFragmentLandAdapter = new MosaicFragmentLandAdapter(homeActivitycontext, mosaicArticlesList, articles, height, this);
                    recyclerView.setAdapter(mosaicFragmentLandAdapter);
                } else {
                    mosaicFragmentLandAdapter.updateData(mosaicArticlesList);
                }
            }
        } else {
            mosaicArticlesList = AppUtil.prepareModelForTab(articles);
            if (mosaicFragmentLandAdapter == null || recyclerView.getAdapter() != mosaicFragmentLandAdapter) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mosaicFragmentLandAdapter = new MosaicFragmentLandAdapter(homeActivitycontext, mosaicArticlesList, articles, height, this);
                recyclerView.setAdapter(mosaicFragmentLandAdapter);
            } else {
                mosaicFragmentLandAdapter.updateData(mosaicArticlesList);
            }
        }
    }

    private void setListView(ArrayList<ArticleModel> articles) {
        if (listFragmentAdapter == null || recyclerView.getAdapter() != listFragmentAdapter) {
            // List view needs a plain vertical LinearLayoutManager, which replaces any centering
            // manager left by the edge or cards layout.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listFragmentAdapter = new ListFragmentAdapter(homeActivitycontext, articles, this);
            recyclerView.setAdapter(listFragmentAdapter);
        } else {
            listFragmentAdapter.updateData(articles);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code triggers a full reload whatever the result code, so the list matches
        // the database after the opened screen closes.
        if (requestCode == 3005 || requestCode == 65541) {
            GetSavedArticleAsyncTask getSavedArticleAsyncTask = new GetSavedArticleAsyncTask();
            getSavedArticleAsyncTask.execute();
        }
    }

    private void startService() {
        // getActivity must be non-null here, which holds because this runs from onCreateView while
        // the fragment is attached.
        Intent intent = new Intent(getActivity(), SaveAndNotSavedArticleIntentService.class);
        getActivity().startService(intent);
    }

    /**
     * Public hook that only reveals the empty-state text; the adapters keep their rows, and it
     * must be called after onCreateView has assigned the TextView.
     */
    public void showNoSavedItems() {
        textViewNoItemSaved.setVisibility(View.VISIBLE);
    }


}
