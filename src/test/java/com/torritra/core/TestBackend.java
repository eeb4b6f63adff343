package com.torritra.core;

import com.torritra.backend.BackendServer;

/** Starts the backend replacement once for the whole test run, where AppConstants.SERVER_URL points. */
public final class TestBackend {

    private TestBackend() {
    }

    public static synchronized void start() throws Exception {
        // a system property, because each Robolectric sandbox loads this class anew
        if (System.getProperty("torritra.test.backend") == null) {
            BackendServer.start(18080, "stubs/backend/feed.json");
            System.setProperty("torritra.test.backend", "running");
        }
    }
}
