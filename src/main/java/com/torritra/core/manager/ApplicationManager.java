/*
 * Prepares the application at startup: stores its context in the cache, initializes the Facebook
 * SDK, then initializes the app database instance.
 */
package com.torritra.core.manager;

import com.facebook.FacebookSdk;
import com.torritra.core.application.CoreApplication;
import com.torritra.core.database.CoreAppDatabase;

public class ApplicationManager {
    public static void prepareApplication(CoreApplication coreApplication) {
        CachingManager.saveAppContext(coreApplication);
        FacebookSdk.sdkInitialize(coreApplication);
        CoreAppDatabase.initializeInstance(coreApplication);
    }
}
