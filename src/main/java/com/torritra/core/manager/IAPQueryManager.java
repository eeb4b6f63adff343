/*
 * Works out which locked channels a user's store subscriptions unlock by cover date, and answers
 * per-SKU purchase queries through the Google or Amazon manager that installerPackage selects.
 * fillDurationSubsDetails is the entry point: it refreshes the persisted subscription flag and
 * SKU, loads the purchases, builds a start/end window for each, and stores in CachingManager the
 * identifiers of locked channels whose cover date falls inside a window. Google purchases are
 * always read from DBManager on an AsyncTask. Amazon receipts come from the in-memory list when it
 * is non-empty and from the database otherwise. When the active subscription's window holds no
 * channel, the channels nearest before its start are unlocked and also appended to a string kept
 * by PersistentManager.
 */
package com.torritra.core.manager;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.torritra.core.exception.CoreException;
import com.torritra.core.listeners.ListComparator;
import com.torritra.core.model.AmazonReceipt;
import com.torritra.core.model.AppAccess;
import com.torritra.core.model.AppFeed;
import com.torritra.core.model.Channel;
import com.torritra.core.model.ChannelAccess;
import com.torritra.core.model.GooglePurchase;
import com.torritra.core.model.IAP;
import com.torritra.core.model.Section;
import com.torritra.core.model.SubsDetailsForCoverDate;
import com.torritra.core.model.Subscription;
import com.torritra.core.util.AppUtil;
import com.torritra.core.util.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IAPQueryManager {

    /**
     * Single shared instance created lazily by getInstance and reused by every later call,
     * including the internal getInstance(null) call.
     */
    private static IAPQueryManager iapQueryManger;
    private GoogleAppPurchaseManager googleAppPurchaseManager;
    private SampleIapManager sampleIapManager;
    private List<GooglePurchase> googlePurchaseAllSubsList;
    private List<AmazonReceipt> amazonPurchaseAllSubsList;
    /**
     * Store package name compared in the constructor and in every store branch; only the manager
     * matching this value is fetched, so the other manager field stays null.
     */
    private String installerPackage = "com.android.vending";


    /**
     * The activity argument is not stored; only the store manager for installerPackage is obtained
     * here.
     */
    private IAPQueryManager(Activity activity) {
        if (installerPackage.equals("com.android.vending")) {
            googleAppPurchaseManager = GoogleAppPurchaseManager.getInstance();
        } else if (installerPackage.equals("com.amazon.venezia")) {
            sampleIapManager = SampleIapManager.getInstance();
        }
    }

    /**
     * Only the first call constructs the instance, so the activity passed on later calls has no
     * effect.
     */
    public static IAPQueryManager getInstance(Activity activity) {
        if (iapQueryManger == null) {
            iapQueryManger = new IAPQueryManager(activity);
        }
        return iapQueryManger;
    }

    /**
     * Returns false when installerPackage matches neither store package.
     */
    public boolean queryChannelIAPStatus(String channelSKU) {
        boolean channelIAPResult = false;
        if (installerPackage.equals("com.android.vending")) {
            channelIAPResult = googleAppPurchaseManager.querySKUPurchasedOrMot(channelSKU);
        } else if (installerPackage.equals("com.amazon.venezia")) {
            channelIAPResult = sampleIapManager.querySKUPurchasedOrNot(channelSKU);
        }
        return channelIAPResult;
    }

    /**
     * Appends without checking for duplicates; the list is created on first use.
     */
    public void addGooglePurchaseInAllSubsList(GooglePurchase googlePurchase) {
        if (googlePurchaseAllSubsList == null) {
            googlePurchaseAllSubsList = new ArrayList<>();
        }
        googlePurchaseAllSubsList.add(googlePurchase);
    }
    /**
     * Replaces the current contents with the given receipts rather than appending, so a repeated
     * call never accumulates duplicates.
     */
    public void addAllAmazonPurchaseInSubsList(List<AmazonReceipt> receipts) {
        if (amazonPurchaseAllSubsList == null) {
            amazonPurchaseAllSubsList = new ArrayList<>();
        }
        amazonPurchaseAllSubsList.clear();
        amazonPurchaseAllSubsList.addAll(receipts);
    }

    public void addAmazonPurchaseInAllSubsList(AmazonReceipt receipt) {
        if (amazonPurchaseAllSubsList == null) {
            amazonPurchaseAllSubsList = new ArrayList<>();
        }
        amazonPurchaseAllSubsList.add(receipt);
    }

    /**
     * Recomputes the unlocked identifiers from whatever feed CachingManager currently holds.
     */
    public void resetSubsDetailsForCoverDateList() {
        fillDurationSubsDetails(CachingManager.getAppFeed());
    }

    // Renewed orders carry a "..N" suffix in the order id; N + 1 is the number of renewals.
    private int getRecurrenceOfOrder(GooglePurchase purchase) {
        int recurrence = -1;
        String purchaseOrderId = purchase.getOrderId();
        if (purchaseOrderId.contains("..")) {
            // Two dots followed by 2 to 4 digits; for an order id ending in "..05" the group is
            // "..05", giving 5 + 1 = 6, while "..3" has too few digits and leaves -1.
            Pattern pattern = Pattern.compile("(\\b[.]{2}\\d{2,4})");
            Matcher matcher = pattern.matcher(purchaseOrderId);
            if (matcher.find()) {
                recurrence = Integer.parseInt(matcher.group().replace("..", "")) + 1;
            }
        }
        return recurrence;
    }

    public void fillDurationSubsDetails(AppFeed appFeed) {
        // Must run first, because the window builders read the subscription flag and SKU that this
        // call stores in PersistentManager.
        checkForAnySubsPurchased(installerPackage);
        if (installerPackage.equals("com.android.vending")) {
            getAllGoogleSubsListFromDB(appFeed);
        } else if (installerPackage.equals("com.amazon.venezia")) {
            // A non-empty in-memory list, filled by the add methods, skips the database read and
            // is processed synchronously on this thread.
            if (!AppUtil.isListEmpty(amazonPurchaseAllSubsList)) {
                onSuccessGetAllAmazonSubsPurchase(amazonPurchaseAllSubsList, appFeed);
            } else {
                getAllAmazonSubsListFromDB(appFeed);
            }
        }
    }

    /**
     * Runs the database read off the main thread; the result is processed later in onPostExecute,
     * so nothing is cached when this method returns.
     */
    public void getAllGoogleSubsListFromDB(AppFeed appFeed) {
        GetAllSubsPurchasedAsyncTask subsPurchasedAsyncTask = new GetAllSubsPurchasedAsyncTask(appFeed);
        subsPurchasedAsyncTask.execute();
    }

    /**
     * Matches every purchase window against locked channels and caches the matched identifiers;
     * shares its matching steps with the Amazon variant below.
     */
    private void onSuccessGetAllGoogleSubsPurchase(List<GooglePurchase> googlePurchasedSubsList, AppFeed appFeed) {
        List<Channel> allChannelList = getAllLockedChannelInDescendingOrder(appFeed);
        List<SubsDetailsForCoverDate> subsDetailsForCoverDateList = getSubsDetailsForCoverDateList(googlePurchasedSubsList);
        List<String> durationUnLockedIdentifiers = new ArrayList<>();
        boolean isSubsActive = false;
        boolean isFeedExistInDuration = true;
        SubsDetailsForCoverDate coverDate = null;
        // A channel whose cover date lies in several overlapping windows is added once per window,
        // so the identifier list can contain duplicates.
        for (int i = 0; i < subsDetailsForCoverDateList.size(); i++) {
            Long startDate = subsDetailsForCoverDateList.get(i).getStartDate();
            Long endDate = subsDetailsForCoverDateList.get(i).getEndDate();
            isSubsActive = subsDetailsForCoverDateList.get(i).isSubsActive();
            if (isSubsActive) {
                coverDate = subsDetailsForCoverDateList.get(i);
                AppUtil.getDateFromMillis(startDate);
                AppUtil.getDateFromMillis(endDate);
            }
            // Both flags are reset per entry, so the check after the loop uses the values left by
            // the final entry only.
            isFeedExistInDuration = true;
            for (Channel channel : allChannelList) {
                String coverDateChannel = channel.getCoverDate();
                long modifyCoverDateChannel = AppUtil.getMilliSeconds(coverDateChannel);
                // Bounds are inclusive: a cover date equal to the purchase time or the computed
                // expiry counts as inside.
                if (modifyCoverDateChannel >= startDate && modifyCoverDateChannel <= endDate) {
                    if (isSubsActive) {
                        isFeedExistInDuration = false;
                    }
                    durationUnLockedIdentifiers.add(channel.getIdentifier());
                }
            }
        }

        // Adds the nearest earlier channels only when the final entry is the active subscription
        // and none of its channels fell inside its window.
        if (isSubsActive && isFeedExistInDuration) {
            durationUnLockedIdentifiers.addAll(getFeedNearestToDuration(allChannelList, coverDate));
        }
        // An empty result leaves the previously cached identifiers in place instead of clearing
        // them.
        if (!AppUtil.isListEmpty(durationUnLockedIdentifiers)) {
            CachingManager.setUnlockedDurationIdentifiers(durationUnLockedIdentifiers);
        }
    }

    /**
     * Only logs; no identifiers are cached on this path.
     */
    private void onFailureGetAllSubsPurchase(CoreException exception) {
        Log.e("IAP Query Manager", exception.getExceptionMessage());
        exception.printStackTrace();
    }

    /**
     * Returns the first channel, in list order, whose cover date is before the subscription start,
     * together with any directly following channels that share that date.
     */
    private List<String> getFeedNearestToDuration(List<Channel> feedList, SubsDetailsForCoverDate subsDetailsForCoverDate) {
        List<String> nearestUnlockFeeds = new ArrayList<>();
        // Channels whose own IAP SKU the store reports as purchased are removed first, so they are
        // never picked as nearest.
        feedList = removeChannelPurchaseFromIAP(feedList);
        // With no active entry the start stays 0, so no cover date in milliseconds can be below it
        // and nothing is selected.
        Long startDate = 0L;
        if (subsDetailsForCoverDate != null) {
            startDate = subsDetailsForCoverDate.getStartDate();
        }
        long previousDate = 0;
        Channel prevChannel = null;
        int counter = 0;
        long modifyCoverDate = 0L;
        for (Channel channel : feedList) {
            String coverDate = channel.getCoverDate();
            counter++;
            modifyCoverDate = AppUtil.getMilliSeconds(coverDate);
            // Channels on or after the start are skipped without touching prevChannel or
            // previousDate.
            if (modifyCoverDate < startDate) {
                // Trace: A and B dated d1, then C dated d2, all before the start; at B the dates
                // match and A is added, at C they differ so B is added and the loop stops, giving
                // [A, B]. A single qualifying channel with no later one is never added.
                if (previousDate > 0 && previousDate != modifyCoverDate) {
                    nearestUnlockFeeds.add(prevChannel.getIdentifier());
                    break;
                } else if (previousDate == modifyCoverDate) {
                    nearestUnlockFeeds.add(prevChannel.getIdentifier());
                    // counter counts every channel visited, so the last channel is added only when
                    // it is also the final element of the filtered list.
                    if (feedList.size() == counter) {
                        nearestUnlockFeeds.add(channel.getIdentifier());
                    }
                }
                prevChannel = channel;
                previousDate = modifyCoverDate;
            }
        }
        UiUtil.showToast("" + nearestUnlockFeeds.toString());
        UiUtil.showToast("" + nearestUnlockFeeds.toString());
        UiUtil.showToast("" + nearestUnlockFeeds.toString());
        Log.e("IAP Quesy MANEGRA", nearestUnlockFeeds.toString());
        // Identifiers are appended as "id, " to the stored string; an identifier already present
        // as a substring is not added again.
        String nearUnlockedFeed = PersistentManager.getNearestUnlockFeedIdentifiers();
        for (String identifier : nearestUnlockFeeds) {
            if (!nearUnlockedFeed.contains(identifier)) {
                nearUnlockedFeed = nearUnlockedFeed.concat(identifier + ", ");
            }
        }
        PersistentManager.setNearestUnlockFeedIdentifiers(nearUnlockedFeed);
        return nearestUnlockFeeds;
    }

    /**
     * Builds a new list and leaves the caller's list unchanged; channels without access or IAP
     * data are kept.
     */
    private List<Channel> removeChannelPurchaseFromIAP(List<Channel> feedList) {
        List<Channel> finalList = new ArrayList<>();
        for (Channel channel : feedList) {
            boolean iapStatus = queryIAPIsPurchasedOrNot(channel);
            if (!iapStatus) {
                finalList.add(channel);
            }
        }
        return finalList;
    }

    /**
     * False when the channel has no access or no IAP entry, otherwise the store's answer for the
     * channel's SKU.
     */
    private boolean queryIAPIsPurchasedOrNot(Channel channel) {
        boolean iapStatus = false;
        ChannelAccess channelAccess = channel.getAccess();
        if (channelAccess != null) {
            IAP channelIAP = channelAccess.getIap();
            if (channelIAP != null) {
                String channelSKU = channelIAP.getIdentifier();
                IAPQueryManager queryManager = IAPQueryManager.getInstance(null);
                iapStatus = queryManager.queryChannelIAPStatus(channelSKU);
            }
        }
        return iapStatus;
    }

    private List<Channel> getAllLockedChannelInDescendingOrder(AppFeed appFeed) {
        // Null when the feed is null, and an empty list when the feed has no sections.
        List<Channel> allLockChannelList = null;
        if (appFeed != null) {
            allLockChannelList = new ArrayList<>();
            List<Section> appSectionList = appFeed.getSections();
            if (!AppUtil.isListEmpty(appSectionList)) {
                for (Section section : appSectionList) {
                    if (section != null) {
                        List<Channel> allChannelList = section.getChannels();
                        if (!AppUtil.isListEmpty(allChannelList)) {
                            List<Channel> lockedChannelList = getLockChannelsList(allChannelList);
                            if (!AppUtil.isListEmpty(lockedChannelList)) {
                                allLockChannelList.addAll(lockedChannelList);
                            }
                        }
                    }
                }
                // Sorting happens only when sections exist; the order comes from ListComparator,
                // which the nearest-channel walk relies on.
                Collections.sort(allLockChannelList, new ListComparator());
            }
        }
        return allLockChannelList;
    }

    private static List<Channel> getLockChannelsList(List<Channel> allChannelsList) {
        List<Channel> lockedChannelsList = new ArrayList<>();
        for (Channel lockedChannels : allChannelsList) {
            // Only locked, non-special channels with a non-empty cover date qualify, because
            // matching needs a date to convert to milliseconds.
            if (lockedChannels.isLocked() && !lockedChannels.isSpecial() && !AppUtil.isEmpty(lockedChannels.getCoverDate())) {
                lockedChannelsList.add(lockedChannels);
            }
        }
        return lockedChannelsList;
    }

    /**
     * Builds one window per purchase whose SKU maps to a known Subscription; purchases with no
     * match are skipped.
     */
    public List<SubsDetailsForCoverDate> getSubsDetailsForCoverDateList(List<GooglePurchase> googlePurchasedSubsList) {
        List<SubsDetailsForCoverDate> subsDetailsForCoverDateList = new ArrayList<>();
        String subsSKU = "";
        boolean isSubscriptionPurchased = PersistentManager.isSubscriptionPurchased();
        if (isSubscriptionPurchased) {
            subsSKU = PersistentManager.getSubscriptionPurchasedSKU();
        }
        if (!AppUtil.isListEmpty(googlePurchasedSubsList)) {
            // The field now refers to the list passed in, replacing anything added earlier through
            // addGooglePurchaseInAllSubsList.
            googlePurchaseAllSubsList = googlePurchasedSubsList;
            for (GooglePurchase purchase : googlePurchaseAllSubsList) {
                final long purchaseTimeMillis = purchase.getPurchaseTime();
                final long currentTimeMillis = System.currentTimeMillis();
                long expiryMillis;
                long purchaseAndCurrentTimeMillis = purchaseTimeMillis + currentTimeMillis;
                final String sku = purchase.getSku();
                final Subscription subscription = AppUtil.getSubsOfSku(sku);
                if (subscription != null) {
                    // Free-trial days converted to milliseconds at 86400000 per day; without the
                    // renewal branch the window ends when the trial ends.
                    long subscriptionTrialTime = subscription.getFreeTrial() * 86400000L;
                    long purchaseAndTrialTimeMillis = purchaseTimeMillis + subscriptionTrialTime;
                    expiryMillis = purchaseAndTrialTimeMillis;
                    // Extends the window only for auto-renewing purchases.
                    if (purchaseAndCurrentTimeMillis >= purchaseAndTrialTimeMillis && purchase.isAutoRenewing()) {
                        int duration = subscription.getDuration();
                        expiryMillis = purchaseAndTrialTimeMillis + (duration * 86400000L);
                        int recurrence = getRecurrenceOfOrder(purchase);
                        if (recurrence > -1) {
                            // Example: 7 trial days, 30-day duration and recurrence 2 end the
                            // window at purchase time + 7 + 30 + 60 = 97 days.
                            expiryMillis = expiryMillis + ((recurrence * duration) * 86400000L);
                        }
                    }
                    SubsDetailsForCoverDate subsDetailsForCoverDate = new SubsDetailsForCoverDate();
                    subsDetailsForCoverDate.setStartDate(purchaseTimeMillis);
                    subsDetailsForCoverDate.setEndDate(expiryMillis);
                    // An entry is active only when a subscription is recorded as purchased and its
                    // SKU equals this purchase's SKU.
                    if (isSubscriptionPurchased) {
                        subsDetailsForCoverDate.setIsSubsActive(subsSKU.equals(sku));
                    } else {
                        subsDetailsForCoverDate.setIsSubsActive(false);
                    }
                    subsDetailsForCoverDateList.add(subsDetailsForCoverDate);
                }
            }
        }
        return subsDetailsForCoverDateList;
    }

    /**
     * The parameter shadows the field of the same name and decides which store is asked.
     */
    public void checkForAnySubsPurchased(String installerPackage) {
        AppFeed appFeed = CachingManager.getAppFeed();
        if (appFeed != null) {
            AppAccess appAccess = appFeed.getAccess();
            if (appAccess != null) {
                List<Subscription> subsList = appAccess.getSubscriptions();
                // The first subscription whose SKU the store reports as purchased is stored, and
                // the method returns without checking the rest.
                for (Subscription subscription : subsList) {
                    String subscriptionSKU = subscription.getIap().getIdentifier();
                    boolean isSubscriptionPurchased = false;
                    if (installerPackage.equals("com.android.vending")) {
                        isSubscriptionPurchased = GoogleAppPurchaseManager.getInstance().querySKUPurchasedOrMot(subscriptionSKU);
                    } else if (installerPackage.equals("com.amazon.venezia")) {
                        isSubscriptionPurchased = SampleIapManager.getInstance().querySKUPurchasedOrNot(subscriptionSKU);
                    }
                    if (isSubscriptionPurchased) {
                        PersistentManager.setIsSubscriptionPurchased(isSubscriptionPurchased);
                        PersistentManager.setSubscriptionPurchasedSKU(subscriptionSKU);
                        return;
                    }
                }
                // Reached when no listed subscription is purchased; the flag and SKU are cleared.
                // A null feed or null access leaves the stored values unchanged.
                PersistentManager.setIsSubscriptionPurchased(false);
                PersistentManager.setSubscriptionPurchasedSKU("");
            }
        }
    }

    /**
     * Inner class, so its callbacks reach the enclosing manager's methods; it keeps the feed to
     * match channels against once the read finishes.
     */
    private class GetAllSubsPurchasedAsyncTask extends AsyncTask<Void, Void, List<GooglePurchase>> {

        private CoreException coreException = null;
        private AppFeed appFeed = null;

        public GetAllSubsPurchasedAsyncTask(AppFeed appFeed) {
            this.appFeed = appFeed;
        }

        /**
         * Runs on a worker thread; on CoreException the exception is kept and null is returned,
         * and onPostExecute branches on the kept exception.
         */
        @Override
        protected List<GooglePurchase> doInBackground(Void... voids) {
            List<GooglePurchase> subsPurchasedSubsList = null;
            try {
                subsPurchasedSubsList = DBManager.getAllPurchasedSubsList();
            } catch (CoreException e) {
                coreException = e;
            }
            return subsPurchasedSubsList;
        }

        /**
         * Runs on the main thread, so caching and the toasts in getFeedNearestToDuration happen
         * there.
         */
        @Override
        protected void onPostExecute(List<GooglePurchase> googlePurchaseList) {
            if (coreException == null) {
                onSuccessGetAllGoogleSubsPurchase(googlePurchaseList, appFeed);
            } else {
                onFailureGetAllSubsPurchase(coreException);
            }
        }
    }

    /**
     * The feed travels as the execute argument and is stored by doInBackground for use in
     * onPostExecute.
     */
    private void getAllAmazonSubsListFromDB(AppFeed appFeed) {
        GetAllAmazonSubsAsyncTask getAllAmazonSubsAsyncTask = new GetAllAmazonSubsAsyncTask();
        getAllAmazonSubsAsyncTask.execute(appFeed);
    }

    /**
     * Same matching and caching as the Google variant, fed by Amazon receipts.
     */
    private void onSuccessGetAllAmazonSubsPurchase(List<AmazonReceipt> amazonPurchasedSubsList, AppFeed appFeed) {
        List<Channel> allChannelList = getAllLockedChannelInDescendingOrder(appFeed);
        List<SubsDetailsForCoverDate> subsDetailsForCoverDateList = getSubsDetailsForCoverDateListAmazon(amazonPurchasedSubsList);
        List<String> durationUnLockedIdentifiers = new ArrayList<>();
        boolean isSubsActive = false;
        boolean isFeedExistInDuration = true;
        SubsDetailsForCoverDate coverDate = null;
        for (int i = 0; i < subsDetailsForCoverDateList.size(); i++) {
            Long startDate = subsDetailsForCoverDateList.get(i).getStartDate();
            Long endDate = subsDetailsForCoverDateList.get(i).getEndDate();
            isSubsActive = subsDetailsForCoverDateList.get(i).isSubsActive();
            if (isSubsActive) {
                coverDate = subsDetailsForCoverDateList.get(i);
                AppUtil.getDateFromMillis(startDate);
                AppUtil.getDateFromMillis(endDate);
            }
            isFeedExistInDuration = true;
            for (Channel channel : allChannelList) {
                String coverDateChannel = channel.getCoverDate();
                long modifyCoverDateChannel = AppUtil.getMilliSeconds(coverDateChannel);
                if (modifyCoverDateChannel >= startDate && modifyCoverDateChannel <= endDate) {
                    if (isSubsActive) {
                        isFeedExistInDuration = false;
                    }
                    durationUnLockedIdentifiers.add(channel.getIdentifier());
                }
            }
        }

        // As in the Google path, only the final entry's flags decide whether nearest channels are
        // added.
        if (isSubsActive && isFeedExistInDuration) {
            durationUnLockedIdentifiers.addAll(getFeedNearestToDuration(allChannelList, coverDate));
        }
        if (!AppUtil.isListEmpty(durationUnLockedIdentifiers)) {
            CachingManager.setUnlockedDurationIdentifiers(durationUnLockedIdentifiers);
        }
    }

    /**
     * Like the Google builder but with no auto-renew check and no renewal count, so each window
     * covers at most the trial plus one duration.
     */
    public List<SubsDetailsForCoverDate> getSubsDetailsForCoverDateListAmazon(List<AmazonReceipt> amazonSubsList) {
        List<SubsDetailsForCoverDate> subsDetailsForCoverDateList = new ArrayList<>();
        String subsSKU = "";
        boolean isSubscriptionPurchased = PersistentManager.isSubscriptionPurchased();
        if (isSubscriptionPurchased) {
            subsSKU = PersistentManager.getSubscriptionPurchasedSKU();
        }
        if (!AppUtil.isListEmpty(amazonSubsList)) {
            // Replaces the in-memory Amazon list, so fillDurationSubsDetails can use it next time
            // without reading the database.
            amazonPurchaseAllSubsList = amazonSubsList;
            for (AmazonReceipt amazonReceipt : amazonPurchaseAllSubsList) {
                final long purchaseTimeMillis = amazonReceipt.getPurchaseDate();
                final long currentTimeMillis = System.currentTimeMillis();
                long expiryMillis;
                long purchaseAndCurrentTimeMillis = purchaseTimeMillis + currentTimeMillis;
                final String sku = amazonReceipt.getSku();
                final Subscription subscription = AppUtil.getSubsOfSku(sku);
                if (subscription != null) {
                    long subscriptionTrialTime = subscription.getFreeTrial() * 86400000L;
                    long purchaseAndTrialTimeMillis = purchaseTimeMillis + subscriptionTrialTime;
                    expiryMillis = purchaseAndTrialTimeMillis;
                    // Example: a 7-day trial and a 30-day duration end the window at purchase time
                    // + 37 days.
                    if (purchaseAndCurrentTimeMillis >= purchaseAndTrialTimeMillis) {
                        int duration = subscription.getDuration();
                        expiryMillis = purchaseAndTrialTimeMillis + (duration * 86400000L);
                    }

                    SubsDetailsForCoverDate subsDetailsForCoverDate = new SubsDetailsForCoverDate();
                    subsDetailsForCoverDate.setStartDate(purchaseTimeMillis);
                    subsDetailsForCoverDate.setEndDate(expiryMillis);
                    if (isSubscriptionPurchased) {
                        subsDetailsForCoverDate.setIsSubsActive(subsSKU.equals(sku));
                    } else {
                        subsDetailsForCoverDate.setIsSubsActive(false);
                    }
                    subsDetailsForCoverDateList.add(subsDetailsForCoverDate);
                }
            }
        }
        return subsDetailsForCoverDateList;
    }

    private class GetAllAmazonSubsAsyncTask extends AsyncTask<AppFeed, Void, List<AmazonReceipt>> {
        private AppFeed appFeed;
        private CoreException coreException;

        @Override
        protected List<AmazonReceipt> doInBackground(AppFeed... params) {
            // The feed is kept in a field so the main-thread callback can match channels against
            // it.
            appFeed = params[0];
            List<AmazonReceipt> amazonPurchase = null;
            try {
                amazonPurchase = DBManager.getAllAmazonSubsList();
            } catch (CoreException e) {
                coreException = e;
            }
            return amazonPurchase;
        }

        @Override
        protected void onPostExecute(List<AmazonReceipt> amazonPurchasedSubsList) {
            super.onPostExecute(amazonPurchasedSubsList);
            // Failure only prints the stack trace; nothing is logged through Log.e and nothing is
            // cached.
            if (coreException == null) {
                onSuccessGetAllAmazonSubsPurchase(amazonPurchasedSubsList, appFeed);
            } else {
                coreException.printStackTrace();
            }
        }
    }
}
