package com.torritra.core.application;

import android.app.Application;

import com.mparticle.MParticle;
import com.mparticle.MParticleOptions;
import com.torritra.core.manager.ApplicationManager;

/**
 * Prepares the application once per process and starts mParticle, which MParticleHandler logs
 * every event through.
 */
public class CoreApplication extends Application {

    /** mParticle workspace credentials */
    private static final String MPARTICLE_KEY = "mparticle-key";
    private static final String MPARTICLE_SECRET = "mparticle-secret";

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationManager.prepareApplication(this);
        MParticleOptions options = MParticleOptions.builder(this)
                .credentials(MPARTICLE_KEY, MPARTICLE_SECRET)
                .build();
        MParticle.start(options);
    }
}
