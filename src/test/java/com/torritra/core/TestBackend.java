package com.torritra.core;

import com.torritra.backend.BackendServer;
import com.torritra.core.constants.AppConstants;

import java.net.URI;

/** Starts the backend replacement once for the whole test run, where AppConstants.SERVER_URL points. */
public final class TestBackend {

    private TestBackend() {
    }

    public static synchronized void start() throws Exception {
        // a system property, because each Robolectric sandbox loads this class anew
        if (System.getProperty("torritra.test.backend") == null) {
            BackendServer.start(URI.create(AppConstants.SERVER_URL).getPort(), "stubs/backend/feed.json");
            System.setProperty("torritra.test.backend", "running");
        }
    }
}
