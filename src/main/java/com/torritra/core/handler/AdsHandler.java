/*
 * Interleaves native app-install ads into an article list. prepareArticleListWithAd stores the
 * articles and fragment, then posts one loadNativeAd call per five articles, at most 10, to the
 * main thread. Each request ends in either addNativeAddInList or the failure listener, and both
 * raise a shared response counter. When the counter reaches the request count, the loaded ads are
 * merged into the articles by prepareRowItemInterfaceList and handed to the CardViewFragment, and
 * clearAllData resets the batch so a new one can start. populateAppInstallAdView stands apart and
 * binds one loaded ad to an ad row view.
 */
package com.torritra.core.handler;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.torritra.core.adapters.CardFragmentAdapter;
import com.torritra.core.fragments.CardViewFragment;
import com.torritra.core.listener.RowItemInterface;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.NativeAdsData;
import com.torritra.core.util.AppUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdsHandler {

    /**
     * Batch state set by prepareArticleListWithAd and nulled by clearAllData; loadNativeAd reads
     * the fragment for its activity, so it only works between those two calls.
     */
    private List<ArticleModel> articleModels;
    private Fragment fragmentContext;
    /**
     * Number of ad requests in the current batch: the article count divided by five, capped at 10.
     */
    private int totalAddCount;
    /**
     * Counts finished requests, successes and failures alike; the batch completes when it equals
     * totalAddCount.
     */
    private int addLoadedCounter = 0;
    /**
     * Ads loaded so far in the batch, created lazily on the first success and null again after a
     * reset.
     */
    private List<NativeAdsData> nativeAdsDataList;
    /**
     * Blocks overlapping batches; true from the start of a batch until clearAllData runs.
     */
    private boolean isLoadingNativeAds = false;
    private static final String TAG = "AdsHandler";


    /**
     * Builds a fresh AdLoader for one app-install ad and requests it; its success or failure
     * callback advances addLoadedCounter toward totalAddCount.
     */
    public void  loadNativeAd(){
        // Image assets are requested as URLs rather than downloaded images, which is why
        // populateAppInstallAdView loads the icon and image itself through Picasso.
        AdLoader adLoader = new AdLoader.Builder(fragmentContext.getActivity(), "/6499/example/native")
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        addNativeAddInList(nativeAppInstallAd);
                        Log.e(TAG,""+nativeAppInstallAd.getHeadline());
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // When the last response of the batch is a failure, the ads already loaded
                        // in this batch are shown before all state is reset.
                        addLoadedCounter++;
                        if(addLoadedCounter == totalAddCount){
                            // When every request failed nothing is shown, but the reset below
                            // still runs so a later batch can start.
                            if(fragmentContext instanceof CardViewFragment && !AppUtil.isListEmpty(nativeAdsDataList))
                                ((CardViewFragment) fragmentContext).showNativeAds(prepareRowItemInterfaceList(articleModels, nativeAdsDataList), nativeAdsDataList);
                            clearAllData();
                        }
                        Log.e(TAG, "Failed to load ad");
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setReturnUrlsForImageAssets(true)
                        .setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT)
                        .build())
                .build();

        adLoader.loadAd(new PublisherAdRequest.Builder().build());
    }

    /**
     * Records one successful ad and, if it was the last outstanding response, merges and shows the
     * ads. Example: with 3 requests where the second fails, the third success brings the counter
     * to 3 and the two loaded ads are shown.
     */
    private void addNativeAddInList(NativeAppInstallAd nativeAppInstallAd) {
        addLoadedCounter++;
        if(nativeAdsDataList == null)
            nativeAdsDataList = new ArrayList<>();

        NativeAdsData nativeAdsData = new NativeAdsData();
        nativeAdsData.setNativeAppInstallAd(nativeAppInstallAd);
        nativeAdsDataList.add(nativeAdsData);

        // The list cannot be empty here because an ad was just added, so completion depends only
        // on the counter.
        if(addLoadedCounter == totalAddCount && !AppUtil.isListEmpty(nativeAdsDataList)){
            List<RowItemInterface> rowItemInterfaces = prepareRowItemInterfaceList(articleModels, nativeAdsDataList);
            if(fragmentContext instanceof CardViewFragment) {
                ((CardViewFragment) fragmentContext).showNativeAds(rowItemInterfaces, nativeAdsDataList);
                clearAllData();
            }


        }

    }

    /**
     * Ends the batch: drops the fragment and list references and zeroes the counter. totalAddCount
     * is left as is and is recomputed when the next batch has articles.
     */
    private void clearAllData() {
        isLoadingNativeAds = false;
        articleModels = null;
        fragmentContext = null;
        addLoadedCounter = 0;
        nativeAdsDataList = null;
    }

    /**
     * Returns a new list with one ad after every five articles. adsList is changed in place to
     * hold exactly articleList.size()/5 entries, so the caller's list matches the rows. Example:
     * 60 articles need 12 ads, so with 10 loaded the first two are appended again; 7 articles need
     * 1, so with 2 loaded the last is removed.
     */
    public static List<RowItemInterface> prepareRowItemInterfaceList(List<ArticleModel> articleList, List<NativeAdsData> adsList) {
        List<RowItemInterface> rowItemInterfaces = new ArrayList<>();
        rowItemInterfaces.addAll(articleList);
        int totalAdsToBeLoaded = articleList.size()/5 ;
        int adsListSize = adsList.size();
        if(totalAdsToBeLoaded > adsListSize){
            int neededAdsCount = totalAdsToBeLoaded - adsListSize;
            // Padding repeats entries from the front. Because the list grows while looping, get(i)
            // stays in range even when more copies than adsListSize are needed, provided adsList
            // holds at least one ad.
            for(int i =0; i< neededAdsCount; i++){
                adsList.add(adsList.get(i));
            }
        }

        if(totalAdsToBeLoaded < adsListSize){
            int removeAds = adsListSize - totalAdsToBeLoaded;
            for(int i =0; i< removeAds ; i++){
                adsList.remove(adsList.size() -1);
            }
        }

        int inflateDefaultPosition = 5;
        int count = 1;
        int addedAds = 0;
        for(NativeAdsData nativeAddData : adsList){
            // Each earlier insertion shifts later rows by one, so positions 5, 11, 17 and on put
            // an ad after every fifth article. With 12 articles the ads land at indices 5 and 11
            // of a 14-row list. The position never exceeds the current size, so add stays in
            // range.
            int adPosition = inflateDefaultPosition * count + addedAds;
            count++;
            addedAds++;
            rowItemInterfaces.add(adPosition, nativeAddData);
        }

        return rowItemInterfaces;
    }

    /**
     * Ignored while a batch is in flight. It asks for one ad per five articles, capped at 10. An
     * empty or null list, or one of fewer than five articles, starts no requests.
     */
    public void prepareArticleListWithAd(final List<ArticleModel> articleModels, Fragment fragmentContext) {
            if (!isLoadingNativeAds) {
                isLoadingNativeAds = true;
                // Kept for the callbacks that finish the batch.
                this.fragmentContext = fragmentContext;
                this.articleModels = articleModels;
                if (!AppUtil.isListEmpty(articleModels)) {
                    // Integer division: 14 articles give 2 requests, and 4 give none.
                    totalAddCount = articleModels.size() / 5;
                    if (totalAddCount > 10)
                        totalAddCount = 10;
                    // The ad SDK is called on the main thread.
                    for (int index = 0; index < totalAddCount; index++) {
                        // Each post runs loadNativeAd once, so totalAddCount separate loaders are
                        // created.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                loadNativeAd();
                            }
                        });
                    }
                }
                // A batch that starts no request is over at once.
                if (AppUtil.isListEmpty(articleModels) || totalAddCount == 0)
                    clearAllData();
            }
    }

    /**
     * Same parameters as the showNativeAds call made on CardViewFragment: the merged rows and the
     * ad list padded or trimmed to match them.
     */
    public interface ShowNativeAdsListener{
        public void showNativeAds(List<RowItemInterface> rowItemInterfaces, List<NativeAdsData> nativeAdsData);
    }

    /**
     * Binds one loaded ad to a recycled ad row. The holder's itemView must be a
     * NativeAppInstallAdView, or the cast fails. Asset views are registered first and the ad is
     * attached last.
     */
    public static NativeAppInstallAdView populateAppInstallAdView(Context context, NativeAdsData nativeAdsData, CardFragmentAdapter.ViewHolderAd viewHolderAd){
        NativeAppInstallAdView adView = (NativeAppInstallAdView)viewHolderAd.itemView;
        NativeAppInstallAd nativeAppInstallAd = nativeAdsData.getNativeAppInstallAd();

        // Set other ad assets.
        adView.setHeadlineView(viewHolderAd.appinstall_headline);
        adView.setImageView(viewHolderAd.appinstall_image);
        adView.setBodyView(viewHolderAd.appinstall_body);
        adView.setCallToActionView(viewHolderAd.appinstall_call_to_action);
        adView.setIconView(viewHolderAd.appinstall_app_icon);
        adView.setPriceView(viewHolderAd.appinstall_price);
        adView.setStarRatingView(viewHolderAd.appinstall_stars);
        adView.setStoreView(viewHolderAd.appinstall_store);

        // Set the text views.
        viewHolderAd.appinstall_headline.setText(nativeAppInstallAd.getHeadline());
        viewHolderAd.appinstall_body.setText(nativeAppInstallAd.getBody());
        viewHolderAd.appinstall_call_to_action.setText(nativeAppInstallAd.getCallToAction());

        Uri iconUri=  nativeAppInstallAd.getIcon().getUri();
        // Only the first image of the ad is shown.
        Uri imageUri= nativeAppInstallAd.getImages().get(0).getUri();

        Picasso.with(context).load(iconUri).into(viewHolderAd.appinstall_app_icon);
        Picasso.with(context).load(imageUri).into(viewHolderAd.appinstall_image);

        // Check other assets for null before setting up

        if (nativeAppInstallAd.getPrice() == null) {
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the ad has a
            // price, store or rating.
            viewHolderAd.appinstall_price.setVisibility(View.INVISIBLE);
        } else {
            viewHolderAd.appinstall_price.setVisibility(View.VISIBLE);
            viewHolderAd.appinstall_price.setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            viewHolderAd.appinstall_store.setVisibility(View.INVISIBLE);
        } else {
            viewHolderAd.appinstall_store.setVisibility(View.VISIBLE);
            viewHolderAd.appinstall_store.setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            viewHolderAd.appinstall_stars.setVisibility(View.INVISIBLE);
        } else {
            viewHolderAd.appinstall_stars.setVisibility(View.VISIBLE);
            viewHolderAd.appinstall_stars.setRating(
                    nativeAppInstallAd.getStarRating().floatValue());
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);
        return adView;
    }
}
