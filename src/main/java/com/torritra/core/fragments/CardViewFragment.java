package com.torritra.core.fragments;

import android.content.Intent;
import android.os.AsyncTask;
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
import com.torritra.core.adapters.CardFragmentAdapter;
import com.torritra.core.asynctask.GetSignatureAsyncTask;
import com.torritra.core.exception.CoreBusinessException;
import com.torritra.core.exception.CoreException;
import com.torritra.core.handler.AdsHandler;
import com.torritra.core.listener.RowItemInterface;
import com.torritra.core.listener.SignatureListener;
import com.torritra.core.listeners.AdapterInterface;
import com.torritra.core.manager.ArticleManager;
import com.torritra.core.manager.CachingManager;
import com.torritra.core.manager.CardViewCenterLayoutManager;
import com.torritra.core.manager.DBManager;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.model.NativeAdsData;
import com.torritra.core.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment for rendering of data on screen for card view
 */
public class CardViewFragment extends  Fragment implements SwipeRefreshLayout.OnRefreshListener,AdapterInterface    {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CardFragmentAdapter cardFragmentAdapter;
    /**
     * Each onCreateView overwrites this static field, so it points at the most recently created
     * instance until onDestroy clears it.
     */
    private static CardViewFragment cardViewFragment;
    private ArrayList<ArticleModel> articleList;
    private Channel channel;
    private CardViewCenterLayoutManager cardViewCenterLayoutManager;
    /**
     * True from the start of a network fetch until its onPostExecute. Set together with
     * getArticleAsyncTask, so the task is non-null whenever this is true. Database loads are not
     * tracked here.
     */
    private boolean isGetArticleAsyncTaskRunning = false;
    private GetArticleAsyncTask getArticleAsyncTask;
    private List<RowItemInterface> rowItemInterfaces;
    /**
     * True while the fetch that follows a new signature runs, so a second 403 ends as a failure.
     */
    private boolean isSignatureRenewed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recycler_view_layout,container,false);
        cardViewFragment = this;
        initializeView(view);
        return view;
    }

    /**
     * initializing the views
     * @param view view
     */
    private void initializeView(View view){
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swip);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        cardViewCenterLayoutManager = new CardViewCenterLayoutManager(getActivity());
        recyclerView.setLayoutManager(cardViewCenterLayoutManager);
        channel = null;
        Bundle bundle = getArguments();
        if(bundle != null) {
            // The argument key is "chanel", and the sender must use exactly this spelling. With no
            // channel, nothing loads, not even on a pull-to-refresh.
            channel = (Channel) bundle.getSerializable("chanel");
            if(channel != null){
                boolean isAvailableInDB = channel.isAvialiableInDB();
                // Stored articles load from the database with no spinner; otherwise the network
                // fetch cancels any tracked fetch and shows the spinner.
                if(isAvailableInDB){
                    GetArticleAsyncTask task = new GetArticleAsyncTask(true);
                    task.execute();
                }else{
                    if(isGetArticleAsyncTaskRunning){
                        getArticleAsyncTask.cancel(true);
                    }
                    isGetArticleAsyncTaskRunning = true;
                    // Deferred with post because this runs inside onCreateView, before the layout
                    // is attached and measured.
                    showRefreshing();
                    getArticleAsyncTask = new GetArticleAsyncTask(false);
                    getArticleAsyncTask.execute();
                }
            }
        }
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always fetches from the network, replacing any tracked fetch still in
        // progress. Without a channel there is nothing to fetch.
        if(channel == null){
            cancelRefreshing();
            return;
        }
        if(isGetArticleAsyncTaskRunning){
            getArticleAsyncTask.cancel(true);
        }
        isGetArticleAsyncTaskRunning = true;
        getArticleAsyncTask = new GetArticleAsyncTask(false);
        getArticleAsyncTask.execute();
    }

    /**
     * It is used for onclick Card item and open the webView activity
     *
     * @param channelPosition channelPosition
     */
    @Override
    public void onclickChannel(int channelPosition) {
                Intent intent = new Intent(getActivity(),WebViewActivity.class);
                // articleList stays null until a load succeeds. The full list goes along with the
                // position so the next screen can reach the other articles.
                intent.putExtra("feed_artical", articleList);
                intent.putExtra("channel_name",channel);
                intent.putExtra("position",channelPosition);
                 // This request code triggers a reload from the database in onActivityResult.
                 startActivityForResult(intent, 3005);


    }

    /**
     * used to fetch a new signature and then reload the articles
     */
    private void getSignature(){
        GetSignatureListener listener = new GetSignatureListener();
        GetSignatureAsyncTask task = new GetSignatureAsyncTask(listener);
        task.execute();
    }

    /**
     * used to on Success of GetArticle Async Service
     * @param articleList articleList
     */
    private void onSuccessGetArticalAsynkTask(ArrayList<ArticleModel> articleList){
        cancelRefreshing();
        this.articleList = articleList;
        setAdapter();
        new AdsHandler().prepareArticleListWithAd(articleList, this);
    }


    /**
     * used to on failure of GetArticle Async Service
     * @param coreException coreException
     */
    private void onFailureGetArticalAsynkTask(CoreException coreException){
        cancelRefreshing();
        if(isAdded()){
            // Code "1009" shows the connectivity message and any other code shows a generic one.
            // Toasts appear only while the fragment is attached.
            if(coreException.getExceptionCode().equals("1009")){
                UiUtil.showToast(getString(R.string.internet_message));

            }else{
                UiUtil.showToast("There is no content to show");

            }
        }

    }


    /**
     * used to initialize the adapter
     */
    private void setAdapter(){

            // The item size comes from the layout manager and is only used when the adapter is
            // first created.
            int heightOfItemView = cardViewCenterLayoutManager.getHeightOfItemView();
            int widthOfItemView  = cardViewCenterLayoutManager.getWidthOfItemView();

         setRowItemInterfaceInClassVariable();

        // The adapter is created once with rowItemInterfaces. Later loads pass articleList through
        // updateData instead.
        if(cardFragmentAdapter == null){
            cardFragmentAdapter = new CardFragmentAdapter((HomeActivity)getActivity(),channel,rowItemInterfaces,widthOfItemView,heightOfItemView,this);
            recyclerView.setAdapter(cardFragmentAdapter);
        }else{
            cardFragmentAdapter.updateData(articleList);
            // A view made again for this instance has a new RecyclerView without an adapter
            if(recyclerView.getAdapter() != cardFragmentAdapter){
                recyclerView.setAdapter(cardFragmentAdapter);
            }
        }

    }

    private void setRowItemInterfaceInClassVariable(){
        // This is a fresh copy because ArrayList<ArticleModel> cannot be assigned to
        // List<RowItemInterface>. addAll throws NullPointerException if articleList is null.
        rowItemInterfaces = new ArrayList<RowItemInterface>();
        rowItemInterfaces.addAll(articleList);
    }

    /**
     * used to cancel the refreshing of the swipe refresh layout
     */
    private void cancelRefreshing(){
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * used to show refreshing of the swipe refresh layout
     */
    private void showRefreshing(){
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * used to show the native ads after getting the response from the server
     * @param rowItemInterfaces rowItemInterfaces
     * @param nativeAdsDataList nativeAdsDataList
     */
    public void showNativeAds(List<RowItemInterface> rowItemInterfaces,List<NativeAdsData> nativeAdsDataList){
        // The list goes to this fragment's own adapter. This requires setAdapter to have run
        // already, or cardFragmentAdapter is null.
        this.rowItemInterfaces = rowItemInterfaces;
        cardFragmentAdapter.setRowItemInterfaces(rowItemInterfaces);
        cardFragmentAdapter.notifyDataSetChanged();
        CachingManager.setNativeAdsDataList(nativeAdsDataList);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release this instance, its views and its activity
        if(cardViewFragment == this){
            cardViewFragment = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any of these request codes reloads articles from the database without a spinner.
        if(requestCode== 3005 || requestCode == 65541 || requestCode == 3007 ){
            GetArticleAsyncTask task = new GetArticleAsyncTask(true);
            task.execute();
        }
    }

    /**
     * With isResumeOn true it reads stored articles, and with false it fetches from the network. A
     * CoreException is kept and handled on the UI thread in onPostExecute.
     */
    class GetArticleAsyncTask extends AsyncTask<Void,Void,ArrayList<ArticleModel> >{

        ArrayList<ArticleModel> articles;
        CoreException coreException;
        boolean isResumeOn;
        GetArticleAsyncTask(boolean isResumeOn){
            this.isResumeOn = isResumeOn;

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<ArticleModel>  doInBackground(Void... params) {
            try {
                if(isResumeOn){
                    articles = DBManager.getArticleList(channel.getIdentifier());
                }else {
                    articles = ArticleManager.getArticleOfSelectedFeed(channel);
                    // This is reached only if the fetch did not throw, so a later creation of the
                    // fragment reads from the database.
                    channel.setIsAvialiableInDB(true);
                }
            } catch (CoreException e) {
                coreException = e;
            }
            return articles;
        }


        @Override
        protected void onPostExecute(ArrayList<ArticleModel>  articles) {
            super.onPostExecute(articles);
            isGetArticleAsyncTaskRunning = false;
            if(coreException == null){
                isSignatureRenewed = false;
                onSuccessGetArticalAsynkTask(articles);
            }else{
                // a 403 business error means the signature must be fetched again, once per load
                if(coreException instanceof CoreBusinessException && coreException.getExceptionCode().equals("403") && !isSignatureRenewed)
                {getSignature();}else{
                isSignatureRenewed = false;
                onFailureGetArticalAsynkTask(coreException);}
            }
        }
    }



    /**
     * After a new signature arrives, the network fetch runs again as an untracked task.
     */
    private class GetSignatureListener implements SignatureListener{
        @Override
        public void onSuccess() {
            isSignatureRenewed = true;
            GetArticleAsyncTask task = new GetArticleAsyncTask(false);
            task.execute();
        }

        @Override
        public void onFailure(CoreException exception) {
            // A signature failure only stops the spinner and logs the error, and no message is
            // shown to the user.
            cancelRefreshing();
            Log.e("CardViewFragment","onFailure get Signature : " + exception.getExceptionMessage());
        }
    }
}
