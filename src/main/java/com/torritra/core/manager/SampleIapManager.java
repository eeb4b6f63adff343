/*
 * Handles Amazon in-app purchases: it starts purchases, processes receipts, keeps a SKU-to-receipt
 * map for purchase checks, and copies receipts into the database through DBManager on background
 * AsyncTasks. One lazily created instance holds the state. startPurchaseFlow records the calling
 * activity, so that a later saveAmazonAppPurchase can tell that activity to unlock the item.
 * updatePurchase records the SplashActivity and asks PurchasingService for user data and purchase
 * updates; insertAllAmazonIAPinDatabase and syncAllSubsInAmazonTable then store those results and
 * call onAmazonSetUpDone on the splash screen. Subscription status is also written through
 * PersistentManager.
 */
package com.torritra.core.manager;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.torritra.core.activities.BaseActivity;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.activities.SplashActivity;
import com.torritra.core.activities.WebViewActivity;
import com.torritra.core.exception.CoreException;
import com.torritra.core.model.AmazonReceipt;
import com.torritra.core.model.IAP;
import com.torritra.core.model.UserIapData;
import com.torritra.core.util.AppUtil;
import com.torritra.core.util.UiUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SampleIapManager {

    /**
     * The current Amazon user and marketplace, replaced by setAmazonUserId; null when no user id
     * is known.
     */
    private UserIapData userIapData;
    private boolean magazineSubsAvailable;
    private RequestId requestId;
    private String sku;


    public interface CallbackToSplashActivity {
        void onAmazonSetUpDone();
    }

    public interface HideLockFromFeed {

        void unlockFeed();
    }

    private SplashActivity splashActivity;
    /**
     * Maps each SKU to its latest receipt. It is filled by saveAmazonAppPurchase,
     * insertAllAmazonIAPinDatabase and the subscription sync, and read by querySKUPurchasedOrNot
     * and fulfill. A later put for the same SKU replaces the earlier receipt.
     */
    private Map<String, AmazonReceipt> purchasedItemHashMap;
    /**
     * Static, set by startPurchaseFlow and read when a purchase is saved, so the unlock goes to
     * the activity that started the purchase.
     */
    private static Activity activityContextCalledPurchasedFlow;
    private static SampleIapManager sampleIapManager;

    private static final String TAG = "SampleIAPManager";


    private SampleIapManager() {
        purchasedItemHashMap = new HashMap<>();
    }

    public static SampleIapManager getInstance() {

        if (sampleIapManager == null) sampleIapManager = new SampleIapManager();

        return sampleIapManager;
    }

    public void setAmazonUserId(String newAmazonUserId, String newAmazonMarketplace) {
        // A null id drops the stored user. A new UserIapData is built only when the id changes, so
        // a call with the same id but a different marketplace keeps the old marketplace.
        if (newAmazonUserId == null) {
            if (userIapData != null) {
                userIapData = null;
            }
        } else {
            if (userIapData == null || !newAmazonUserId.equals(userIapData.getAmazonUserId())) {
                userIapData = new UserIapData(newAmazonUserId, newAmazonMarketplace);
            }
        }
    }

    public void handleSubscriptionPurchase(final Receipt receipt, final UserData userData) {

        try {
            // Cancelled receipts are skipped without any message. Any throwable from verification
            // or fulfilment is caught and shown as a retry toast.
            if (!receipt.isCanceled()) {
                if (!verifyReceiptFromYourService(receipt.getReceiptId(), userData)) {
                    UiUtil.showToast("Purchase cannot be verified, please retry later.");

                } else {
                    grantSubscriptionPurchase(receipt, userData);

                }
            }
        } catch (final Throwable e) {
            UiUtil.showToast("Purchase cannot be completed, please retry");
        }

    }

    private void grantSubscriptionPurchase(final Receipt receipt, final UserData userData) {
        try {

            // Reports the receipt as fulfilled to PurchasingService; a failure here is only
            // logged.
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
        } catch (Throwable e) {
            Log.e(TAG, "Failed to grant entitlement purchase, with error " + e.getMessage());
        }
    }


    private void handleEntitlementPurchase(final Receipt receipt, final UserData userData) {
        try {
            if (!receipt.isCanceled()) {
                if (!verifyReceiptFromYourService(receipt.getReceiptId(), userData)) {
                    UiUtil.showToast("Purchase cannot be verified, please retry later.");

                } else {
                    grantEntitlementPurchase(receipt, userData);

                }
            }
        } catch (final Throwable e) {
            UiUtil.showToast("Purchase cannot be completed, please retry");
        }
    }

    private void grantEntitlementPurchase(final Receipt receipt, final UserData userData) {
        try {

            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
        } catch (Throwable e) {
            Log.e(TAG, "Failed to grant entitlement purchase, with error " + e.getMessage());
        }
    }

    public void saveAmazonAppPurchase(Receipt receipt, String userId) {
        AmazonReceipt amazonReceipt = new AmazonReceipt();
        amazonReceipt.setSku(receipt.getSku());
        // A missing date is stored as -1 instead of epoch milliseconds.
        amazonReceipt.setCancelDate(receipt.getCancelDate() != null ? receipt.getCancelDate().getTime() : -1);
        amazonReceipt.setPurchaseDate(receipt.getPurchaseDate() != null ? receipt.getPurchaseDate().getTime() : -1);
        amazonReceipt.setIsActive(true);
        amazonReceipt.setUserId(userId);
        // ENTITLED maps to "inapp". Every other type, including SUBSCRIPTION and CONSUMABLE, maps
        // to "subs", which then sets the persisted subscription flag and SKU below.
        amazonReceipt.setProductType(receipt.getProductType() == ProductType.ENTITLED ? "inapp" : "subs");
        amazonReceipt.setReceiptId(receipt.getReceiptId());

        if (amazonReceipt.getProductType().equals("subs")) {
            PersistentManager.setIsSubscriptionPurchased(true);
            PersistentManager.setSubscriptionPurchasedSKU(amazonReceipt.getSku());
        }

        // The receipt goes into the map before the unlock callback, so querySKUPurchasedOrNot
        // already returns true for this SKU when the activity reacts.
        purchasedItemHashMap.put(receipt.getSku(), amazonReceipt);
        if(!PersistentManager.isSubscriptionAllAccess()) {
            IAPQueryManager.getInstance(null).addAmazonPurchaseInAllSubsList(amazonReceipt);
            IAPQueryManager.getInstance(null).resetSubsDetailsForCoverDateList();
        }

        // The unlock runs before the database insert, which happens on a background thread, so it
        // does not wait for the write.
        callbackToActivityToUnlockThatItem();

        InsertAmazonInAppPurchaseAsyncTask insertAmazonInAppPurchaseAsyncTask = new InsertAmazonInAppPurchaseAsyncTask();
        insertAmazonInAppPurchaseAsyncTask.execute(amazonReceipt);
    }

    public void handleReceipt(final String requestId, final Receipt receipt, final UserData userData) {
        // Only ENTITLED and SUBSCRIPTION receipts are handled; any other product type is ignored.
        switch (receipt.getProductType()) {
            case ENTITLED:
                handleEntitlementPurchase(receipt, userData);
                break;
            case SUBSCRIPTION:
                handleSubscriptionPurchase(receipt, userData);
                break;
        }
    }

    public void purchaseFailed(String sku) {
        UiUtil.showToast("Purchase failed!");
    }

    public UserIapData getUserIapData() {
        return userIapData;
    }

    public boolean isMagazineSubsAvailable() {
        return magazineSubsAvailable;
    }

    public void setMagazineSubsAvailable(boolean magazineSubsAvailable) {
        this.magazineSubsAvailable = magazineSubsAvailable;
    }

    // No server-side verification; every receipt is accepted.
    private boolean verifyReceiptFromYourService(String receiptId, UserData userData) {
        return true;
    }

    private void revokeSubscription(Receipt receipt, String userid) {
        receipt.getReceiptId();
    }

    public boolean querySKUPurchasedOrNot(String sku) {
        boolean isPurchase = false;

        // A SKU absent from the map counts as not purchased. A "subs" receipt counts only while it
        // is active; an "inapp" receipt always counts. For example, a subscription that the sync
        // marked inactive returns false.
        if (purchasedItemHashMap.containsKey(sku)) {

            AmazonReceipt amazonReceipt = purchasedItemHashMap.get(sku);
            if (amazonReceipt.getProductType().equals("subs")) {
                isPurchase = amazonReceipt.isActive();
            } else {
                isPurchase = true;
            }
        }
        return isPurchase;
    }

    public void fulfill(String sku) {
        AmazonReceipt amazonReceipt = purchasedItemHashMap.get(sku);
        // An unknown SKU is ignored, so fulfilment works only once the receipt is in the map.
        if (amazonReceipt != null)
            PurchasingService.notifyFulfillment(amazonReceipt.getReceiptId(), FulfillmentResult.FULFILLED);
    }

    public void updatePurchase(SplashActivity context) {
        splashActivity = context;
        // Both results arrive later through PurchasingService callbacks. Passing true asks for all
        // purchases, not only the changes since the last request.
        PurchasingService.getUserData();
        PurchasingService.getPurchaseUpdates(true);
    }

    public void insertAllAmazonIAPinDatabase(Map<String, AmazonReceipt> amazonReceiptsMap) {

        // With nothing to store, setup ends at once: the splash screen is notified and the sync
        // flag is set, but only if updatePurchase recorded a splash activity.
        if (amazonReceiptsMap == null || amazonReceiptsMap.isEmpty()) {
            if (splashActivity != null) {
                splashActivity.onAmazonSetUpDone();
                PersistentManager.setIsIAPSyncDone(true);
            }
            return;
        }

        // The map is updated before the database write, so purchase checks see these SKUs even if
        // the insert fails.
        purchasedItemHashMap.putAll(amazonReceiptsMap);

        InsertAllAmazonPurchaseAsyncTask insertAllAmazonPurchaseAsyncTask = new InsertAllAmazonPurchaseAsyncTask();
        insertAllAmazonPurchaseAsyncTask.execute(amazonReceiptsMap);
    }

    private class InsertAllAmazonPurchaseAsyncTask extends AsyncTask<Map<String, AmazonReceipt>, Void, Void> {

        private CoreException coreException;

        @Override
        protected Void doInBackground(Map<String, AmazonReceipt>... params) {
            Map<String, AmazonReceipt> amazonReceiptMap = params[0];
            try {
                DBManager.insertAllAmazonPurchase(amazonReceiptMap);
            } catch (CoreException e) {
                this.coreException = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The sync flag is set only when the insert succeeds, but the splash screen is
            // notified either way, so startup continues after a database error.
            if (coreException == null) {
                PersistentManager.setIsIAPSyncDone(true);
            } else {
                coreException.printStackTrace();
            }
            if(splashActivity != null) {
                splashActivity.onAmazonSetUpDone();
            }
        }
    }

    public void syncAllSubsInAmazonTable(Map<String, AmazonReceipt> amazonReceiptsMapForSubs) {
        SyncAllAmazonSubsAsyncTask syncAllAmazonSubsAsyncTask = new SyncAllAmazonSubsAsyncTask();
        syncAllAmazonSubsAsyncTask.execute(amazonReceiptsMapForSubs);

    }

    private class SyncAllAmazonSubsAsyncTask extends AsyncTask<Map<String, AmazonReceipt>, Void,
            Map<String, AmazonReceipt>> {

        private CoreException coreException;

        @Override
        protected Map<String, AmazonReceipt> doInBackground(Map<String, AmazonReceipt>... params) {

            Map<String, AmazonReceipt> activeSubsMap = params[0];

            try {
                List<AmazonReceipt> allAmazonSubsList = DBManager.getAllAmazonSubsList();

                // Example: with stored rows skuA and skuB and active map {skuA}, skuA is marked
                // active and persisted as the purchased SKU, skuB is marked inactive, and both
                // stored receipts replace the map's entries. If several rows match, the last one's
                // SKU is persisted. If none match, the persisted flag keeps its previous value.
                if (!AppUtil.isMapEmpty(activeSubsMap)) {

                    if (!AppUtil.isListEmpty(allAmazonSubsList)) {
                        for (AmazonReceipt amazonReceipt : allAmazonSubsList) {

                            String sku = amazonReceipt.getSku();

                            if (activeSubsMap.containsKey(sku)) {

                                amazonReceipt.setIsActive(true);
                                PersistentManager.setIsSubscriptionPurchased(true);
                                PersistentManager.setSubscriptionPurchasedSKU(sku);
                            }else {
                                amazonReceipt.setIsActive(false);
                            }

                            activeSubsMap.put(amazonReceipt.getSku(), amazonReceipt);
                        }
                    } else {
                        // With no stored subscriptions, the active receipts are inserted as they
                        // are, and the list passed on below holds no rows.
                        DBManager.insertAllAmazonPurchase(activeSubsMap);
                    }
                } else {

                    // With no active subscriptions, every stored row is marked inactive and the
                    // persisted flag and SKU are cleared.
                    if(!AppUtil.isListEmpty(allAmazonSubsList)) {
                        for (AmazonReceipt amazonReceipt : allAmazonSubsList) {
                            amazonReceipt.setIsActive(false);
                            activeSubsMap.put(amazonReceipt.getSku(), amazonReceipt);
                        }
                    }

                    PersistentManager.setIsSubscriptionPurchased(false);
                    PersistentManager.setSubscriptionPurchasedSKU("");
                }

                // The stored rows, now carrying their active state, update IAPQueryManager and the
                // database. The in-memory map is then refilled from
                // DBManager.getAllAmazonIAPHashMap().
                IAPQueryManager.getInstance(null).addAllAmazonPurchaseInSubsList(allAmazonSubsList);

                DBManager.updateAllAmazonIAPPurchased(allAmazonSubsList);

                purchasedItemHashMap.putAll(DBManager.getAllAmazonIAPHashMap());
            } catch (CoreException e) {
                this.coreException = e;
            }

            return activeSubsMap;
        }

        @Override
        protected void onPostExecute(Map<String, AmazonReceipt> amazonReceiptMap) {
            super.onPostExecute(amazonReceiptMap);

            if (coreException == null) {
                Log.d("Sync Subs", "Successful");
            } else {
                coreException.printStackTrace();
            }

            // Runs whether or not the sync failed; the returned map is not used here.
            if(splashActivity != null) {
                splashActivity.onAmazonSetUpDone();
            }
        }
    }

    public void callbackToActivityToUnlockThatItem() {

        // Only HomeActivity and WebViewActivity receive unlockFeed; for any other activity, or
        // null, nothing is unlocked.
        if (activityContextCalledPurchasedFlow instanceof HomeActivity) {
            ((HomeActivity) activityContextCalledPurchasedFlow).unlockFeed();
        } else if (activityContextCalledPurchasedFlow instanceof WebViewActivity) {
            ((WebViewActivity) activityContextCalledPurchasedFlow).unlockFeed();
        }
    }

    public void startPurchaseFlow(IAP selectedItem, BaseActivity activity) {
        // Kept so that the later receipt handling can reach this activity.
        activityContextCalledPurchasedFlow = activity;

        String sku = selectedItem.getIdentifier();

        // purchase returns a request id at once; the outcome arrives later through
        // PurchasingService callbacks.
        RequestId requestId = PurchasingService.purchase(sku);
        this.requestId = requestId;
        this.sku = sku;
    }

    private class InsertAmazonInAppPurchaseAsyncTask extends AsyncTask<AmazonReceipt, Void, Void> {
        private CoreException coreException = null;

        @Override
        protected Void doInBackground(AmazonReceipt... params) {
            AmazonReceipt amazonReceipt = params[0];
            try {
                DBManager.insertAmazonAppPurchase(amazonReceipt);
            } catch (CoreException e) {
                coreException = e;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A failed insert is only logged. For this session the SKU still counts as purchased,
            // because the in-memory map already holds the receipt.
            if (coreException == null) {
                Log.d("Insert amazon", "Successful");
            } else {
                Log.e("Insert amazon", "Failed");
            }
        }
    }

}
