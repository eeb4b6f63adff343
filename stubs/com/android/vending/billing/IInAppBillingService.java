package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Google Play in-app billing service interface (version 3), which the real app
 * builds from Google's IInAppBillingService.aidl. Only the calls GoogleAppPurchaseManager makes are
 * declared, and there is no IPC: Stub.asInterface gives the interface only for a binder of this
 * process that a Stub registered; for the Play Store's binder, or none, it gives null, so billing
 * is never set up and nothing counts as bought.
 */
public interface IInAppBillingService extends IInterface {

    /** 0 (RESULT_OK) when the billing API version supports the item type ("inapp" or "subs"). */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** RESPONSE_CODE and, when it is 0, BUY_INTENT: the PendingIntent of the Play purchase screen. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /**
     * RESPONSE_CODE, and the items the user owns: INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST,
     * INAPP_DATA_SIGNATURE_LIST, plus INAPP_CONTINUATION_TOKEN when more are to come.
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IInAppBillingService) {
                return (IInAppBillingService) localInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
