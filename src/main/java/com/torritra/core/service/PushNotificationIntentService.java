/*
 * Runs GCMRegisterationManager's push-notification registration on an IntentService worker thread
 * and ignores the intent's contents. A CoreException is printed and dropped, so a failed
 * registration is not retried here.
 */
package com.torritra.core.service;

import android.app.IntentService;
import android.content.Intent;

import com.torritra.core.exception.CoreException;
import com.torritra.core.manager.GCMRegisterationManager;

public class PushNotificationIntentService extends IntentService {

    public PushNotificationIntentService() {
        super("PushNotification");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            GCMRegisterationManager.pushNotificationRegistrationProcess();
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }
}
