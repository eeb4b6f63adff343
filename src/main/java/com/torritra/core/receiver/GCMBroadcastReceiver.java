/*
 * Handles a push broadcast by reading the intent's data URI as a JSON string and turning it into a
 * PushNotificationModel through ParseManager. When that yields an object, it hands the model and
 * the context to NotificationManger to show. Any exception along the way is caught and dropped, so
 * a payload that fails shows nothing.
 */
package com.torritra.core.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.torritra.core.manager.NotificationManger;
import com.torritra.core.manager.ParseManager;
import com.torritra.core.responsemodel.PushNotificationModel;

/***
 * The BradcastReceiver that receives pushes and handel it from here
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            // Extract the payload from the message
            Uri uri = intent.getData();
            // A null data URI makes this call throw, and the empty catch below turns that into a
            // silent no-op.
            String jsonResponse = uri.toString();

            PushNotificationModel pushNotificationModel = (PushNotificationModel) ParseManager.prepareWebServiceResponseObject(PushNotificationModel.class,
                    jsonResponse);

            if (pushNotificationModel != null)
                NotificationManger.showPushNotification(pushNotificationModel, context);


        } catch (Exception e) {
        }
    }

}
