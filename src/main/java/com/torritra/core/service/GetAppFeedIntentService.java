/*
 * Fetches the app feed on an IntentService worker thread by passing the signature read from
 * PersistentManager to AppFeedManager.getAppFeedFromServer. A CoreException from either call is
 * only printed, so the caller gets no result or error back.
 */
package com.torritra.core.service;

import android.app.IntentService;
import android.content.Intent;

import com.torritra.core.exception.CoreException;
import com.torritra.core.manager.AppFeedManager;
import com.torritra.core.manager.PersistentManager;

public class GetAppFeedIntentService extends IntentService {

    public GetAppFeedIntentService() {
        super("GetAppFeedIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String signature = PersistentManager.getSignature();
            AppFeedManager.getAppFeedFromServer(signature);
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }
}
