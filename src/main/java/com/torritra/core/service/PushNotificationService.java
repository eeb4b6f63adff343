/*
 * Makes the same registration call as PushNotificationIntentService under a different worker name.
 * It catches every Exception, including runtime ones, not only CoreException, so no failure
 * escapes onHandleIntent.
 */
package com.torritra.core.service;

import android.app.IntentService;
import android.content.Intent;

import com.torritra.core.manager.GCMRegisterationManager;

/**
 * Performs Notification registration process  on background thread
 */
public class PushNotificationService extends IntentService {

    public PushNotificationService() {
        super("PushNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            GCMRegisterationManager.pushNotificationRegistrationProcess();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
