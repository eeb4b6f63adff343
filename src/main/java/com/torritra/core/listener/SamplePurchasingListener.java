/*
 * Receives the Amazon in-app purchasing responses for user data, product data, purchase updates
 * and purchases, and forwards their results to the SampleIapManager given at construction. User
 * data sets or clears the Amazon user id on the manager. Purchase updates become AmazonReceipt
 * maps keyed by SKU, handed to the manager when no more pages remain. Purchase results are saved
 * and passed to handleReceipt. PersistentManager.isIAPSyncDone decides whether an update is
 * treated as the first full import or as a later subscription sync.
 */
package com.torritra.core.listener;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.torritra.core.manager.PersistentManager;
import com.torritra.core.manager.SampleIapManager;
import com.torritra.core.model.AmazonReceipt;
import com.torritra.core.util.UiUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SamplePurchasingListener implements PurchasingListener {

    private static final String TAG = "SampleIAPSubscriptionAp";
    private final SampleIapManager iapManager;
    /**
     * Receipts gathered by handleOnSuccessGetPurchaseUpdate, created anew for each successful
     * response and set to null once handed to the manager. The IAP map is filled before the first
     * sync and the subscription map after it.
     */
    Map<String, AmazonReceipt> amazonReceiptsMapForIAP = null;
    Map<String, AmazonReceipt> amazonReceiptsMapForSubs = null;

    public SamplePurchasingListener(final SampleIapManager iapManager) {
        this.iapManager = iapManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUserDataResponse(UserDataResponse response) {
        Log.d(TAG, "onGetUserDataResponse: requestId (" + response.getRequestId()
                + ") userIdRequestStatus: "
                + response.getRequestStatus() + ")");

        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                Log.d(TAG, "onUserDataResponse: get user id (" + response.getUserData().getUserId()
                        + ", marketplace (" + response.getUserData().getMarketplace() + ") ");
                final UserData userData = response.getUserData();
                if (userData != null) {

                    // Associate the Amazon user data with the current user in the app.
                    iapManager.setAmazonUserId(userData.getUserId(), userData.getMarketplace());
                }
                break;

            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onUserDataResponse failed, status code is " + status);
                // We were unable to get the userId data.

                //status is failed so reset iapmanager
                iapManager.setAmazonUserId(null, null);
                break;
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProductDataResponse(final ProductDataResponse response) {

        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

        // Product data is only logged; the unavailable SKUs are counted but not acted on.
        switch (status) {
            case SUCCESSFUL:
                Log.d(TAG, "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");

                final Set<String> unavailableSkus = response.getUnavailableSkus();
                Log.d(TAG, "onProductDataResponse: " + unavailableSkus.size() + " unavailable skus");

                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        Log.d(TAG, "onPurchaseUpdatesResponse: requestId (" + response.getRequestId()
                + ") purchaseUpdatesResponseStatus ("
                + response.getRequestStatus()
                + ") userId (" + response.getUserData().getUserId() + ")");

        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                handleOnSuccessGetPurchaseUpdate(response);
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                // On failure the manager gets null instead of a receipt map.
                iapManager.insertAllAmazonIAPinDatabase(null);
                break;
        }
    }

    /**
     * Walks one page of receipts. The maps are keyed by SKU, so a later receipt for the same SKU
     * replaces an earlier one.
     */
    private void handleOnSuccessGetPurchaseUpdate(PurchaseUpdatesResponse response) {
        amazonReceiptsMapForIAP = new HashMap<>();
        amazonReceiptsMapForSubs = new HashMap<>();

        iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
        // Before the first sync all receipts are collected; afterwards only subscriptions are collected and every receipt is handled
        for (final Receipt receipt : response.getReceipts()) {

            if (!PersistentManager.isIAPSyncDone()) {
                final AmazonReceipt amazonReceipt = new AmazonReceipt();
                amazonReceipt.setSku(receipt.getSku());
                // Dates are stored as epoch milliseconds, with -1 when the receipt has none.
                amazonReceipt.setCancelDate(receipt.getCancelDate() != null ? receipt.getCancelDate().getTime() : -1);
                amazonReceipt.setPurchaseDate(receipt.getPurchaseDate() != null ? receipt.getPurchaseDate().getTime() : -1);
                amazonReceipt.setIsActive(true);
                amazonReceipt.setUserId(response.getUserData().getUserId());
                // Only ENTITLED maps to inapp; every other type, consumables included, is stored
                // as subs.
                amazonReceipt.setProductType(receipt.getProductType() == ProductType.ENTITLED ? "inapp" : "subs");
                amazonReceipt.setReceiptId(receipt.getReceiptId());

                amazonReceiptsMapForIAP.put(receipt.getSku(), amazonReceipt);
                // Before the first sync a receipt is only recorded, and continue skips
                // handleReceipt.
                continue;
            } else if (receipt.getProductType() == ProductType.SUBSCRIPTION) {
                final AmazonReceipt amazonReceipt = new AmazonReceipt();
                amazonReceipt.setSku(receipt.getSku());
                amazonReceipt.setPurchaseDate(receipt.getPurchaseDate() != null ? receipt.getPurchaseDate().getTime() : -1);
                amazonReceipt.setIsActive(true);
                amazonReceipt.setUserId(response.getUserData().getUserId());
                amazonReceipt.setProductType("subs");
                amazonReceipt.setReceiptId(receipt.getReceiptId());
                amazonReceipt.setCancelDate(receipt.getCancelDate() != null ? receipt.getCancelDate().getTime() : -1);

                amazonReceiptsMapForSubs.put(receipt.getSku(), amazonReceipt);
            }

            // Reached for every receipt once the sync is done, subscription or not, and never
            // before it.
            iapManager.handleReceipt(response.getRequestId().toString(), receipt, response.getUserData());

        }

        //if response has more call purchase update
        if (response.hasMore()) {
            // false asks only for updates since the previous call; the next page arrives as
            // another call to onPurchaseUpdatesResponse.
            PurchasingService.getPurchaseUpdates(false);
        } else {
            // A map is handed over only on the last page: the full IAP map for the first import,
            // otherwise the subscription map. The field is nulled afterwards.
            if (!PersistentManager.isIAPSyncDone()) {
                iapManager.insertAllAmazonIAPinDatabase(amazonReceiptsMapForIAP);
                amazonReceiptsMapForIAP = null;
            } else {
                iapManager.syncAllSubsInAmazonTable(amazonReceiptsMapForSubs);
                amazonReceiptsMapForSubs = null;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {

        final String requestId = response.getRequestId().toString();
        final String userId = response.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();

        switch (status) {
            case SUCCESSFUL:
                final Receipt receipt = response.getReceipt();
                Log.d(TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());
                // A successful purchase is saved for the user and then run through handleReceipt,
                // just as receipts from purchase updates are.
                iapManager.saveAmazonAppPurchase(receipt, response.getUserData().getUserId());

                iapManager.handleReceipt(response.getRequestId().toString(), receipt, response.getUserData());
                break;

            // Already-owned and unknown SKUs only show the user a toast; the manager is not
            // called.
            case ALREADY_PURCHASED:
                Log.i(TAG, "onPurchaseResponse: already purchased, you should verify the subscription purchase on your side and make sure the purchase was granted to customer");
                UiUtil.showToast("Already Purchased");
                break;

            case INVALID_SKU:
                Log.d(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
                UiUtil.showToast("Sku not avail");
                final Set<String> unavailableSkus = new HashSet<String>();
                unavailableSkus.add(response.getReceipt().getSku());

                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onPurchaseResponse: failed so remove purchase request from local storage");
                // The manager is told the SKU of the failed purchase.
                iapManager.purchaseFailed(response.getReceipt().getSku());
                break;
        }
    }
}
