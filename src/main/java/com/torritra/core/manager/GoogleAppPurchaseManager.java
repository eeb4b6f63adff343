/*
 * Activities bind through bindIInAppBillingService. Each binding's BillingServiceConnection starts
 * a SetupAsyncTask, which reads the database and lists purchases from Play in the background. The
 * task's onPostExecute then merges the result into purchasedItemHashMap, takes over the service
 * and completion flag, and reports to the binding context. A purchase goes through
 * startPurchaseFlow; the activity's result comes back through handleOnActivityResult, which puts
 * the purchase in the map and writes it to the database with SaveGooglePurchaseAsyncTask.
 * querySKUPurchasedOrMot reads only the map, so it answers without the service.
 */
package com.torritra.core.manager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.torritra.core.exception.CoreException;
import com.torritra.core.model.GooglePurchase;
import com.torritra.core.model.IAP;
import com.torritra.core.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play in-app billing (version 3 of the billing service). Purchases are kept in memory by
 * SKU and in the database, so a query is answered at once, bound to the service or not. Setup
 * loads the stored purchases and, when the Play billing service answers, fills them from the
 * purchases it reports. SampleIapManager does the same for the Amazon store.
 */
public class GoogleAppPurchaseManager {

    /**
     * Called once per bind attempt with whether billing is usable. It also receives true when an
     * earlier binding had already finished setup.
     */
    public interface CallbackOnSetupComplete {
        void onGoogleSetupComplete(boolean isSetupComplete);
    }

    private static final String TAG = "GoogleAppPurchaseManager";
    /**
     * Every response bundle read here is compared with the OK code 0.
     */
    private static final int BILLING_API_VERSION = 3;
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * startIntentSenderForResult gets one of two request codes, so the code of a result shows
     * which item type was bought.
     */
    private static final int REQUEST_CODE_INAPP = 10001;
    private static final int REQUEST_CODE_SUBS = 10002;

    /**
     * Created on the first getInstance call; getInstance does no locking.
     */
    private static GoogleAppPurchaseManager googleAppPurchaseManager;

    /**
     * Set only in SetupAsyncTask.onPostExecute after a setup that succeeded. It is cleared on
     * disconnect or when the last binding is released.
     */
    private IInAppBillingService iInAppBillingService;
    private boolean isSetUpComplete;
    /**
     * Splash, Home and WebView activities bind and unbind on their own, and one may bind before
     * another unbinds, so each binding context keeps its own connection.
     */
    private Map<Context, ServiceConnection> serviceConnections;
    /**
     * Keyed by SKU. Entries are only put, never removed, so the map keeps answering
     * querySKUPurchasedOrMot after every binding is gone.
     */
    private Map<String, GooglePurchase> purchasedItemHashMap;

    private GoogleAppPurchaseManager() {
        serviceConnections = new HashMap<>();
        purchasedItemHashMap = new HashMap<>();
    }

    public static GoogleAppPurchaseManager getInstance() {
        if (googleAppPurchaseManager == null) googleAppPurchaseManager = new GoogleAppPurchaseManager();
        return googleAppPurchaseManager;
    }

    /**
     * A context that implements CallbackOnSetupComplete is told how setup ended, also when the
     * billing service cannot be bound. A context that is already bound is left as it is.
     */
    public void bindIInAppBillingService(Context context) {
        if (serviceConnections.containsKey(context)) {
            return;
        }
        // A context that does not implement the callback still binds; it just gets no report.
        CallbackOnSetupComplete callbackOnSetupComplete = null;
        if (context instanceof CallbackOnSetupComplete) {
            callbackOnSetupComplete = (CallbackOnSetupComplete) context;
        }
        // Each binding gets its own connection, carrying its package name and callback, so the
        // setup it starts reports back to that context.
        ServiceConnection serviceConnection = new BillingServiceConnection(context.getPackageName(),
                callbackOnSetupComplete);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Android refuses to bind an implicit service intent from API 21, so the intent names the
        // Play Store package.
        serviceIntent.setPackage("com.android.vending");
        // Only a binding that succeeded is remembered, so a later unbind has a connection to
        // release.
        if (context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnections.put(context, serviceConnection);
        } else {
            Log.e(TAG, "Google Play billing service is not available");
            // reported after the caller's own code, as a connection would be
            final SetupAsyncTask setupAsyncTask = new SetupAsyncTask(null, null, context.getPackageName(),
                    callbackOnSetupComplete);
            // execute is posted to the main looper, so the task starts there and onPostExecute
            // runs on the main thread. With a null service, the task still loads the stored
            // purchases and reports false.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setupAsyncTask.execute();
                }
            });
        }
    }

    /**
     * Purchases stay in memory after the last unbind; only the service is let go.
     */
    public void unbindIInAppBillingService(Context context) {
        // Removing first means a second unbind, or an unbind for a context that never bound, only
        // reaches the empty check below.
        ServiceConnection serviceConnection = serviceConnections.remove(context);
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        // The shared service is dropped only when no context is still bound, so another activity's
        // binding keeps billing usable.
        if (serviceConnections.isEmpty()) {
            iInAppBillingService = null;
            isSetUpComplete = false;
        }
    }

    public boolean isSetUpComplete() {
        // Both are set together in onPostExecute and cleared together, so true here always comes
        // with a non-null service.
        return isSetUpComplete && iInAppBillingService != null;
    }

    /**
     * Opens the Play purchase screen; its result reaches the activity's onActivityResult with
     * request code 10001 for "inapp" and 10002 for "subs".
     */
    public void startPurchaseFlow(String itemType, IAP iap, Activity activity) {
        if (!isSetUpComplete()) {
            UiUtil.showToast("In-app purchase setup is not complete, please retry later.");
            return;
        }
        // Any item type other than "subs" gets 10001; for example "inapp" gives 10001 and "subs"
        // gives 10002.
        int requestCode = itemType.equals("subs") ? REQUEST_CODE_SUBS : REQUEST_CODE_INAPP;
        try {
            Bundle buyIntentBundle = iInAppBillingService.getBuyIntent(BILLING_API_VERSION,
                    activity.getPackageName(), iap.getIdentifier(), itemType, "");
            int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
            if (responseCode == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // flagsMask, flagsValues and extraFlags are all 0, so the purchase intent is sent
                // unchanged.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(),
                        0, 0, 0);
            } else {
                Log.e(TAG, "getBuyIntent failed with response code " + responseCode);
                UiUtil.showToast("Purchase failed!");
            }
        } catch (RemoteException e) {
            // Every failure path shows the same toast and leaves purchasedItemHashMap untouched.
            Log.e(TAG, "getBuyIntent failed, " + e.getMessage());
            UiUtil.showToast("Purchase failed!");
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Purchase screen could not be opened, " + e.getMessage());
            UiUtil.showToast("Purchase failed!");
        }
    }

    /**
     * Stores the purchase the Play purchase screen returned. The in-memory map is updated before
     * this returns, since the caller queries it right away; the database write runs after.
     *
     * @return false when the purchase data cannot be read
     */
    public boolean handleOnActivityResult(String itemType, String purchaseData, String dataSignature) {
        GooglePurchase googlePurchase;
        try {
            // Any exception while building the purchase makes this return false, with nothing
            // stored.
            googlePurchase = new GooglePurchase(itemType, purchaseData, dataSignature);
        } catch (Exception e) {
            Log.e(TAG, "Purchase data cannot be read, " + e.getMessage());
            return false;
        }
        // A subscription just bought counts as active at once; without this flag,
        // querySKUPurchasedOrMot would not count it.
        if (itemType.equals("subs")) {
            googlePurchase.setIsSubsActive(true);
        }
        // The sku is the table's key, so a sku stored before is updated rather than inserted.
        boolean isAlreadyStored = purchasedItemHashMap.containsKey(googlePurchase.getSku());
        // isAlreadyStored has to be read before this put, because afterwards the map always holds
        // the SKU and every purchase would be treated as an update.
        purchasedItemHashMap.put(googlePurchase.getSku(), googlePurchase);
        new SaveGooglePurchaseAsyncTask(isAlreadyStored).execute(googlePurchase);

        // When all-access is already set, IAPQueryManager's subscription lists are left as they
        // are.
        if (itemType.equals("subs") && !PersistentManager.isSubscriptionAllAccess()) {
            IAPQueryManager.getInstance(null).addGooglePurchaseInAllSubsList(googlePurchase);
            IAPQueryManager.getInstance(null).resetSubsDetailsForCoverDateList();
        }
        return true;
    }

    /**
     * A subscription counts only while it is active.
     */
    public boolean querySKUPurchasedOrMot(String sku) {
        // Returns false for an SKU never seen and for a subscription that a sync marked inactive.
        // Any other item type counts as owned as soon as it is in the map.
        boolean isPurchase = false;

        if (purchasedItemHashMap.containsKey(sku)) {
            GooglePurchase googlePurchase = purchasedItemHashMap.get(sku);
            if (googlePurchase.getItemType().equals("subs")) {
                isPurchase = googlePurchase.isSubsActive();
            } else {
                isPurchase = true;
            }
        }
        return isPurchase;
    }

    private class BillingServiceConnection implements ServiceConnection {

        private String packageName;
        private CallbackOnSetupComplete callbackOnSetupComplete;

        BillingServiceConnection(String packageName, CallbackOnSetupComplete callbackOnSetupComplete) {
            this.packageName = packageName;
            this.callbackOnSetupComplete = callbackOnSetupComplete;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // another binding has set billing up already
            if (isSetUpComplete()) {
                // The binder of this new connection is not kept; the service taken over by the
                // first setup goes on serving.
                if (callbackOnSetupComplete != null) {
                    callbackOnSetupComplete.onGoogleSetupComplete(true);
                }
                return;
            }
            // A null interface still starts setup, which then loads only the stored purchases and
            // reports false.
            IInAppBillingService billingService = IInAppBillingService.Stub.asInterface(service);
            if (billingService == null) {
                Log.e(TAG, "Google Play billing service did not answer");
            }
            // The connection is passed along so onPostExecute can check that this binding is still
            // registered.
            new SetupAsyncTask(billingService, this, packageName, callbackOnSetupComplete).execute();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The connection stays in serviceConnections, so unbind can still release it. If the
            // system reconnects it, isSetUpComplete is false and setup runs again.
            iInAppBillingService = null;
            isSetUpComplete = false;
        }
    }

    /**
     * Loads the stored purchases; with a billing service that supports version 3, also the
     * purchases it reports: both kinds on the first sync, afterwards the subscriptions only, whose
     * active state is set from them. Without a service, setup ends as not complete.
     */
    private class SetupAsyncTask extends AsyncTask<Void, Void, Map<String, GooglePurchase>> {

        private IInAppBillingService billingService;
        private ServiceConnection serviceConnection;
        private String packageName;
        private CallbackOnSetupComplete callbackOnSetupComplete;
        /**
         * Stays false when there is no service, or when the version check fails or throws, and
         * that keeps setup from completing.
         */
        private boolean isBillingSupported;

        SetupAsyncTask(IInAppBillingService billingService, ServiceConnection serviceConnection, String packageName,
                       CallbackOnSetupComplete callbackOnSetupComplete) {
            this.billingService = billingService;
            this.serviceConnection = serviceConnection;
            this.packageName = packageName;
            this.callbackOnSetupComplete = callbackOnSetupComplete;
        }

        @Override
        protected Map<String, GooglePurchase> doInBackground(Void... voids) {
            Map<String, GooglePurchase> googlePurchaseMap = new HashMap<>();
            try {
                // Stored purchases are loaded first, so an absent or failing service still leaves
                // the map holding what the database has.
                HashMap<String, GooglePurchase> storedPurchases = DBManager.getGooglePurchaseData();
                if (storedPurchases != null) {
                    googlePurchaseMap.putAll(storedPurchases);
                }
                if (billingService != null) {
                    isBillingSupported = billingService.isBillingSupported(BILLING_API_VERSION, packageName,
                            "inapp") == BILLING_RESPONSE_RESULT_OK;
                }
                if (isBillingSupported) {
                    syncPurchases(googlePurchaseMap);
                }
            } catch (CoreException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                Log.e(TAG, "Google Play billing service failed, " + e.getMessage());
            }
            // Whatever was gathered before an exception is still returned and merged.
            // isBillingSupported keeps the value it had when the exception came.
            return googlePurchaseMap;
        }

        private void syncPurchases(Map<String, GooglePurchase> googlePurchaseMap)
                throws RemoteException, CoreException {
            // Until the sync flag is set, in-app items are listed too, so owned in-app purchases
            // the database lacks are added once. Later syncs list only subscriptions.
            boolean isSyncDone = PersistentManager.isIAPSyncDone();
            Map<String, GooglePurchase> ownedPurchases = new HashMap<>();
            if (!isSyncDone) {
                Map<String, GooglePurchase> ownedInApps = getOwnedPurchases("inapp");
                // An error while listing in-app items ends the sync before subscriptions are read.
                // The flag stays unset, so the next setup tries again.
                if (ownedInApps == null) {
                    return;
                }
                ownedPurchases.putAll(ownedInApps);
            }
            Map<String, GooglePurchase> ownedSubs = getOwnedPurchases("subs");
            // what is stored stays as it is when the service cannot list the purchases
            if (ownedSubs == null) {
                return;
            }
            ownedPurchases.putAll(ownedSubs);

            HashMap<String, GooglePurchase> newPurchases = new HashMap<>();
            List<GooglePurchase> subsToUpdate = new ArrayList<>();
            // Every stored subscription is rewritten. Play's copy is used when the SKU is still
            // listed; otherwise the stored one is marked inactive. This is the map's own object,
            // so the change also shows in the returned map. Example: stored A and B, Play lists A
            // and C; A is updated from Play, B is set inactive, and C is inserted as new.
            for (GooglePurchase storedPurchase : googlePurchaseMap.values()) {
                if (storedPurchase.getItemType().equals("subs")) {
                    GooglePurchase ownedSub = ownedSubs.get(storedPurchase.getSku());
                    if (ownedSub != null) {
                        subsToUpdate.add(ownedSub);
                    } else {
                        storedPurchase.setIsSubsActive(false);
                        subsToUpdate.add(storedPurchase);
                    }
                }
            }
            // An owned purchase counts as new only when no record has its SKU, so in-app items
            // already stored are never rewritten.
            for (GooglePurchase ownedPurchase : ownedPurchases.values()) {
                if (!googlePurchaseMap.containsKey(ownedPurchase.getSku())) {
                    newPurchases.put(ownedPurchase.getSku(), ownedPurchase);
                }
            }
            // The returned map holds Play's copy for every owned SKU, replacing the stored one.
            googlePurchaseMap.putAll(ownedPurchases);

            if (!newPurchases.isEmpty()) {
                DBManager.insertGoogleAppPurchases(newPurchases);
            }
            if (!subsToUpdate.isEmpty()) {
                DBManager.updateGooglePurchasesInDB(subsToUpdate);
            }
            // Reached only when both listings and the database writes got through; an exception
            // thrown earlier leaves the flag unset.
            if (!isSyncDone) {
                PersistentManager.setIsIAPSyncDone(true);
            }
        }

        /**
         * The purchases of one item type the Play account owns, by SKU; a subscription among them
         * is active. Null when the service answers with an error.
         */
        private Map<String, GooglePurchase> getOwnedPurchases(String itemType) throws RemoteException {
            Map<String, GooglePurchase> ownedPurchases = new HashMap<>();
            String continuationToken = null;
            // Play returns owned items in pages. The first call passes a null token, each answer's
            // token asks for the next page, and a null token means the last page was read.
            do {
                Bundle ownedItems = billingService.getPurchases(BILLING_API_VERSION, packageName, itemType,
                        continuationToken);
                int responseCode = ownedItems.getInt("RESPONSE_CODE");
                if (responseCode != BILLING_RESPONSE_RESULT_OK) {
                    Log.e(TAG, "getPurchases(" + itemType + ") failed with response code " + responseCode);
                    return null;
                }
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                if (purchaseDataList != null) {
                    for (int i = 0; i < purchaseDataList.size(); i++) {
                        // A missing signature list gives an empty signature instead of a failure.
                        String signature = signatureList != null ? signatureList.get(i) : "";
                        try {
                            GooglePurchase googlePurchase = new GooglePurchase(itemType, purchaseDataList.get(i),
                                    signature);
                            if (itemType.equals("subs")) {
                                googlePurchase.setIsSubsActive(true);
                            }
                            ownedPurchases.put(googlePurchase.getSku(), googlePurchase);
                        } catch (Exception e) {
                            Log.e(TAG, "Purchase data cannot be read, " + e.getMessage());
                        }
                    }
                }
                continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
            } while (continuationToken != null);
            return ownedPurchases;
        }

        @Override
        protected void onPostExecute(Map<String, GooglePurchase> googlePurchaseMap) {
            super.onPostExecute(googlePurchaseMap);
            // Merged even when setup failed, so stored purchases still answer
            // querySKUPurchasedOrMot.
            purchasedItemHashMap.putAll(googlePurchaseMap);
            // the binding may have been let go while setup ran
            if (isBillingSupported && serviceConnections.containsValue(serviceConnection)) {
                iInAppBillingService = billingService;
                isSetUpComplete = true;
            }
            if (callbackOnSetupComplete != null) {
                // Reports the shared state, not only this task's outcome, so the answer is true if
                // another setup has completed.
                callbackOnSetupComplete.onGoogleSetupComplete(isSetUpComplete());
            }
        }
    }

    /**
     * Writes one purchase off the main thread. The in-memory map already holds it, so a failed
     * write only leaves the database without it, and that is logged.
     */
    private class SaveGooglePurchaseAsyncTask extends AsyncTask<GooglePurchase, Void, Void> {

        private boolean isAlreadyStored;
        private CoreException coreException;

        SaveGooglePurchaseAsyncTask(boolean isAlreadyStored) {
            this.isAlreadyStored = isAlreadyStored;
        }

        @Override
        protected Void doInBackground(GooglePurchase... params) {
            GooglePurchase googlePurchase = params[0];
            try {
                // The update-or-insert choice follows the in-memory map, which setup fills from
                // the database.
                if (isAlreadyStored) {
                    List<GooglePurchase> googlePurchases = new ArrayList<>();
                    googlePurchases.add(googlePurchase);
                    DBManager.updateGooglePurchasesInDB(googlePurchases);
                } else {
                    DBManager.insertGoogleAppPurchase(googlePurchase);
                }
            } catch (CoreException e) {
                // The exception is kept so onPostExecute can log the outcome on the main thread.
                coreException = e;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (coreException == null) {
                Log.d("Insert google", "Successful");
            } else {
                Log.e("Insert google", "Failed");
            }
        }
    }
}
