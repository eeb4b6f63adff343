/*
 * Shows one channel's articles as a paged carousel with a title bar and a save/share footer. The
 * channel comes from the arguments under "chanel". initializeView starts GetArticleAsyncTask,
 * whose onPostExecute hands the list to model and calls onSuccessGetArticleAsyncTask to build the
 * adapter. Page callbacks scale the current and next item fragments, then refresh the title, save
 * icon and offline dimming from model at the pager's current item. Those listeners are added in
 * setAdapter, so they only run after a successful load. onStop and onDetach cancel a running load
 * and onResume restarts it; a 403 business error fetches a new signature and reloads.
 */
package com.torritra.core.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.core.R;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.activities.WebViewActivity;
import com.torritra.core.adapters.CarouselFragmentAdapter;
import com.torritra.core.asynctask.GetSignatureAsyncTask;
import com.torritra.core.exception.CoreBusinessException;
import com.torritra.core.exception.CoreException;
import com.torritra.core.listener.SaveArticleListener;
import com.torritra.core.listener.SignatureListener;
import com.torritra.core.manager.ArticleManager;
import com.torritra.core.manager.DBManager;
import com.torritra.core.manager.DeviceManager;
import com.torritra.core.manager.FilePersistenceManager;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.util.AppUtil;
import com.torritra.core.util.UiUtil;

import java.util.ArrayList;

/**
 * This fragment controls Carousel(View pager) control in display list view
 */

public class CarouselViewFragment extends Fragment implements View.OnClickListener, SaveArticleListener, ViewPager.OnPageChangeListener {
    /**
     * How much a page shrinks over a full swipe: the leaving page goes from 1 to 0.8 and the
     * arriving page from 0.8 to 1.
     */
    private final static float MIN_SCALE = 0.2f;
    private ViewPager viewPager;
    /**
     * Page to open after a load. It is set from saved state or by openWebViewActivity, and clamped
     * to the list size on success.
     */
    private int currentPosition = 0;
    /**
     * Articles shown by the pager. A successful load or onSuccessSaveArticle replaces the list,
     * and every page callback indexes it with the pager's current item.
     */
    private ArrayList<ArticleModel> model;
    private GetArticleAsyncTask getArticleAsyncTask;
    private Channel channel;
    /**
     * Error of the latest load. It is written on the background thread and read in onPostExecute;
     * null means the load succeeded.
     */
    private Exception exception;
    private TextView articleTitle;
    private ImageView imageSave;
    private ImageView imageShare;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CarouselFragmentAdapter carouselFragmentAdapter;
    /**
     * Set in onPreExecute and cleared in onPostExecute. A task cancelled in onStop never reaches
     * onPostExecute, so the flag stays true and tells onResume to restart it.
     */
    private boolean isAsynkTaskRunning = false;
    private RelativeLayout relativeFooterViewPager;
    private HomeActivity homeActivityContext;
    /**
     * True while the fetch that follows a new signature runs, so a second 403 ends as a failure.
     */
    private boolean isSignatureRenewed = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.carousel_view_layout, container, false);
        // Restoring before initializeView lets the load started there open the saved page.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        initializeView(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeActivity, or this cast throws ClassCastException.
        homeActivityContext = (HomeActivity) context;
    }

    private void initializeView(View view) {
        viewPager = view.findViewById(R.id.pager);
        articleTitle = view.findViewById(R.id.articleTitle);
        imageSave = view.findViewById(R.id.imageViewSave);
        imageShare = view.findViewById(R.id.imageViewShare);
        relativeFooterViewPager = view.findViewById(R.id.relativeFooterViewPager);

        swipeRefreshLayout = view.findViewById(R.id.swip);
        // Pull-to-refresh is enabled only while a load runs, and onPostExecute disables it again.
        swipeRefreshLayout.setEnabled(false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key must match the sender's spelling; without a channel nothing loads.
            channel = (Channel) bundle.getSerializable("chanel");

            if (channel != null) {
                boolean isAvailableInDB = channel.isAvialiableInDB();
                // A channel flagged as stored is read from DBManager (true). Otherwise
                // ArticleManager fetches it, and the background task then sets the flag.
                if (isAvailableInDB) {
                    swipeRefreshLayout.setEnabled(true);
                    showRefreshing();
                    hideFooterVisibility();
                    getArticleAsyncTask = new GetArticleAsyncTask(true);
                    getArticleAsyncTask.execute();
                } else {
                    swipeRefreshLayout.setEnabled(true);
                    showRefreshing();
                    hideFooterVisibility();
                    getArticleAsyncTask = new GetArticleAsyncTask(false);
                    getArticleAsyncTask.execute();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons act on the article at the pager's current item. An expired channel shows
        // the locked-feed alert instead.
        if (!AppUtil.isExpired(channel)) {
            switch (v.getId()) {
                case R.id.imageViewSave:
                    handleSave(model.get(viewPager.getCurrentItem()));
                    break;

                case R.id.imageViewShare:
                    AppUtil.shareArticle(channel, model.get(viewPager.getCurrentItem()), getActivity());
                    break;
            }
        } else {
            UiUtil.showAlertDialog(getActivity(), getString(R.string.feed_locked_msg), false);
        }
    }

    private void onSuccessGetArticleAsyncTask() {

        // A detached fragment or an empty or null list leaves the pager without an adapter and the
        // footer hidden.
        if (channel != null && isAdded() && null != model && !model.isEmpty()) {

            if (AppUtil.isDeviceInPortraitView()) {
                showFooterVisibility();
            }

            // A position beyond a list that has since shrunk opens at its last article
            if (currentPosition >= model.size()) {
                // For example, a saved position of 5 with 3 articles opens index 2.
                currentPosition = model.size() - 1;
            }
            articleTitle.setText(model.get(currentPosition).getTitle());
            setSaveStatus(model.get(currentPosition));
            checkForOffline(model.get(currentPosition));
            cancelRefreshing();
            // The adapter must be set before setCurrentItem.
            setAdapter();

            viewPager.setCurrentItem(currentPosition);

        }
    }

    private void onFailureGetArticleAsyncTask(Exception exception) {
        if (isAdded()) {
            // homeActivityContext is used because the toast may come after the fragment's own
            // views are gone; isAdded guards getString.
            Toast.makeText(homeActivityContext, getString(R.string.internet_message), Toast.LENGTH_LONG).show();
        }
    }

    private void setAdapter() {
        setViewPagerDimension();
        // Click listeners are attached only here, so save and share do nothing until the first
        // successful load.
        imageShare.setOnClickListener(this);
        imageSave.setOnClickListener(this);
        carouselFragmentAdapter = new CarouselFragmentAdapter(getChildFragmentManager(), channel, model);
        viewPager.setAdapter(carouselFragmentAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // restoreState reads this key back.
        if (viewPager != null)
            outState.putInt("carousel_position", viewPager.getCurrentItem());
    }

    /**
     * Runs from onCreateView before any load. A bundle without the key gives 0.
     */
    private void restoreState(Bundle bundle) {
			/*	restoring state before getting data*/
        currentPosition = bundle.getInt("carousel_position");

    }


    private void hideFooterVisibility() {
        relativeFooterViewPager.setVisibility(View.GONE);
    }

    private void showFooterVisibility() {
        relativeFooterViewPager.setVisibility(View.VISIBLE);
    }

    private void cancelRefreshing() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void showRefreshing() {
        // Posted to the view's queue so the spinner is switched on after onCreateView rather than
        // during it.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

    }

    @Override
    public void onStop() {

        // cancel skips onPostExecute and leaves isAsynkTaskRunning true, which onResume reads as
        // the signal to restart.
        if (getArticleAsyncTask != null && isAsynkTaskRunning) {
            cancelRefreshing();
            getArticleAsyncTask.cancel(true);
        }

        super.onStop();
    }

    @Override
    public void onResume() {

        super.onResume();

        if (isAsynkTaskRunning && getArticleAsyncTask.isCancelled()) {
            // Only a load cancelled in onStop is started again, never one still running. A
            // restarted load always fetches through ArticleManager, whatever source the
            // cancelled task used.
            getArticleAsyncTask = new GetArticleAsyncTask(false);
            getArticleAsyncTask.execute();
        }

        // In landscape the footer is always hidden; onPageScrolled repeats this rule while
        // swiping.
        if (!AppUtil.isDeviceInPortraitView()) {
            relativeFooterViewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccessSaveArticle(ArrayList<ArticleModel> mArticleModels) {
        // Takes the list returned by the save flow, pushes it into the adapter, then redraws the
        // save icon and dimming for the visible page.
        model = mArticleModels;
        carouselFragmentAdapter.updateData(mArticleModels);
        setSaveStatus(model.get(viewPager.getCurrentItem()));
        checkForOffline(model.get(viewPager.getCurrentItem()));
    }

    @Override
    public void onFailSaveArticle() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The leaving page shrinks as positionOffset grows. For example, at position 2 with offset
        // 0.5, page 2 scales to 0.9 and page 3 to 0.9.
        CarouselItemFragment currentFragment = (CarouselItemFragment) carouselFragmentAdapter.getRegisteredFragment(position);
        float scale = 1 - positionOffset * MIN_SCALE;
        if (currentFragment != null) {
            currentFragment.scaleImage(scale);
        }

        // The last page has no following page to grow.
        if ((position + 1) < viewPager.getAdapter().getCount()) {
            CarouselItemFragment nextFragment = (CarouselItemFragment) carouselFragmentAdapter.getRegisteredFragment(position + 1);
            scale = positionOffset * MIN_SCALE + 0.8f;
            if (nextFragment != null) {
                nextFragment.scaleImage(scale);
            }
        }

        // During a drag getCurrentItem can still be the page being left, so the title follows the
        // pager's selection, not the scroll position.
        articleTitle.setText(model.get(viewPager.getCurrentItem()).getTitle());

        if (AppUtil.isDeviceInPortraitView()) {
            // In portrait, items of type "Header" (any case) hide the footer.
            if (model.get(viewPager.getCurrentItem()).getType().equalsIgnoreCase("Header")) {
                relativeFooterViewPager.setVisibility(View.GONE);
            } else {
                relativeFooterViewPager.setVisibility(View.VISIBLE);
            }
        } else {
            relativeFooterViewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once the pager settles, the scales snap to exact values: 1 for the resting page and 0.8
        // for the next one.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            CarouselItemFragment currentFragment = (CarouselItemFragment) carouselFragmentAdapter.getRegisteredFragment(viewPager.getCurrentItem());
            if (currentFragment != null) {
                currentFragment.scaleImage(1);
            }
            if ((viewPager.getCurrentItem() + 1) < viewPager.getAdapter().getCount()) {
                CarouselItemFragment nextFragment = (CarouselItemFragment) carouselFragmentAdapter.getRegisteredFragment(viewPager.getCurrentItem() + 1);
                if (nextFragment != null) {
                    nextFragment.scaleImage(0.8f);
                }
            }
        }
        // This runs on every state change, not only when idle.
        setSaveStatus(model.get(viewPager.getCurrentItem()));
        checkForOffline(model.get(viewPager.getCurrentItem()));
    }

    @Override
    public void onDetach() {
        if (getArticleAsyncTask != null && isAsynkTaskRunning) {
            cancelRefreshing();
            getArticleAsyncTask.cancel(true);
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * isOnResume true reads the channel from DBManager; false fetches it through ArticleManager.
     */
    private class GetArticleAsyncTask extends AsyncTask<Void, Void, Channel> {
        private boolean isOnResume;
        /**
         * The loaded list, handed to model on the main thread in onPostExecute.
         */
        private ArrayList<ArticleModel> articles;

        GetArticleAsyncTask(boolean isOnResume) {
            this.isOnResume = isOnResume;
        }

        @Override
        protected void onPreExecute() {
            isAsynkTaskRunning = true;
            // Clear the error of any earlier load
            exception = null;
            super.onPreExecute();

        }

        @Override
        protected Channel doInBackground(Void... arg0) {
            try {
                if (isOnResume) {
                    articles = DBManager.getArticleList(channel.getIdentifier());

                } else {
                    articles = ArticleManager.getArticleOfSelectedFeed(channel);
                    // Marked only when the fetch does not throw, so a later true-path load finds
                    // the stored copy.
                    channel.setIsAvialiableInDB(true);
                }
            } catch (Exception e) {
                exception = e;
            }
            // Returns the fragment's channel field; onPostExecute's parameter shadows it.
            return channel;
        }

        @Override
        protected void onPostExecute(Channel channel) {
            super.onPostExecute(channel);
            isAsynkTaskRunning = false;
            cancelRefreshing();
            swipeRefreshLayout.setEnabled(false);
            if (exception == null) {
                isSignatureRenewed = false;
                // model is assigned here on the main thread, never from doInBackground.
                model = articles;
                onSuccessGetArticleAsyncTask();
            } else {
                if (exception instanceof CoreBusinessException) {
                    // A "403" business code fetches a signature and retries once through
                    // GetSignatureListener. The failure toast is still shown for this attempt.
                    if (((CoreBusinessException) exception).getExceptionCode().equals("403") && !isSignatureRenewed) {
                        getSignature();
                    }
                }
                // Clearing the flag does not stop a pending renewal: GetSignatureListener sets it
                // again just before its retry, so that retry's own 403 is not renewed.
                isSignatureRenewed = false;
                onFailureGetArticleAsyncTask(exception);
            }

        }

    }

    /**
     * The signature task reports through GetSignatureListener, which owns the reload.
     */
    private void getSignature() {
        GetSignatureListener getSignatureListener = new GetSignatureListener();
        GetSignatureAsyncTask getSignatureAsyncTask = new GetSignatureAsyncTask(getSignatureListener);
        getSignatureAsyncTask.execute();
    }

    /**
     * The retry started in onSuccess is not stored in getArticleAsyncTask, so onStop and onDetach
     * do not cancel it.
     */
    private class GetSignatureListener implements SignatureListener {

        @Override
        public void onSuccess() {
            isSignatureRenewed = true;
            new GetArticleAsyncTask(false).execute();
        }

        @Override
        public void onFailure(CoreException coreException) {

        }
    }

    private void setSaveStatus(ArticleModel articleModel) {

        // Filled icon for saved articles, outline icon otherwise.
        if (articleModel.isSaveStatus()) {
            imageSave.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_save_filled_icon));
        }else{
            imageSave.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_save_white));
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3005 is the request code used by openWebViewActivity. Returning from it reloads from
        // DBManager so that save changes made there show here.
        if(requestCode == 3005 || requestCode ==  65541){
            getArticleAsyncTask = new GetArticleAsyncTask(true);
            getArticleAsyncTask.execute();
        }

    }

    //Open detail view activity
    public void openWebViewActivity(int position) {
        // Passes the whole list plus the tapped index. It remembers the index in currentPosition
        // so the reload in onActivityResult reopens that page.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("feed_artical", model);
        intent.putExtra("channel_name", channel);
        intent.putExtra("position", position);
        startActivityForResult(intent, 3005);
        currentPosition = position;

        homeActivityContext.onclickChannel(position);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refreshed here as well as in onAttach.
        homeActivityContext = (HomeActivity) getActivity();
    }


    public void checkForOffline(ArticleModel articleModel) {
        // Offline, an article can only be opened when it is saved, is not a "vid", and its file
        // exists. For example, an unsaved article or any video is dimmed to 0.3 and made
        // unclickable.
        if (!DeviceManager.isInternetAvailableOnDevice() && (!(articleModel.isSaveStatus()) || articleModel.getType().equals("vid"))) {
            articleTitle.setAlpha(0.3f);
            imageSave.setAlpha(0.3f);
            imageShare.setAlpha(0.3f);
            articleTitle.setClickable(false);
            imageSave.setClickable(false);
            imageShare.setClickable(false);

        } else if (!DeviceManager.isInternetAvailableOnDevice() && articleModel.isSaveStatus() && !FilePersistenceManager.isSavedArticleFileExist(articleModel)) {
            articleTitle.setAlpha(0.3f);
            imageSave.setAlpha(0.3f);
            imageShare.setAlpha(0.3f);
            articleTitle.setClickable(false);
            imageSave.setClickable(false);
            imageShare.setClickable(false);
        } else {
            // Online, or offline with the file present, restores full opacity and clicks.
            articleTitle.setAlpha(1.0f);
            imageSave.setAlpha(1.0f);
            imageShare.setAlpha(1.0f);
            articleTitle.setClickable(true);
            imageSave.setClickable(true);
            imageShare.setClickable(true);
        }
    }

    private void handleSave(ArticleModel articleModel) {

        // A locked channel only shows an alert. Otherwise a logged-in user saves directly, and
        // anyone else goes through the login flow, which reports back to this listener.
        if (AppUtil.isChannelLocked(channel)) {

            UiUtil.showAlertDialog(homeActivityContext, homeActivityContext.getString(R.string.msg_for_unable_to_save), false);
        } else if (AppUtil.iSLoggedIn()) {

            AppUtil.handleSaveButton(channel, articleModel, homeActivityContext, this);
        } else {
            homeActivityContext.handleLoginFlow(homeActivityContext, channel, articleModel, this);
        }

    }

    private void setViewPagerDimension() {

        // With clipToPadding false, the padding lets neighbouring pages show at the sides.
        // Portrait uses 100px sides and a 50px margin; landscape uses 200px and 10px. ViewPager
        // raises an offscreen limit of 0 to 1.
        if (AppUtil.isDeviceInPortraitView()) {
            viewPager.setClipToPadding(false);
            viewPager.setPageMargin(50);
            viewPager.setPadding(100, 8, 100, 8);
            viewPager.setOffscreenPageLimit(0);
        } else {
            viewPager.setClipToPadding(false);
            viewPager.setPageMargin(10);
            viewPager.setPadding(200, 8, 200, 8);
            viewPager.setOffscreenPageLimit(0);
        }

    }


}
