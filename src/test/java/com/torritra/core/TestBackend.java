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
            serve("stubs/backend/feed.json");
            System.setProperty("torritra.test.backend", "running");
        }
    }

    /** Stops the running backend replacement and starts one on the same port with another data file. */
    public static synchronized void restart(String feedFile) throws Exception {
        start();
        ((AutoCloseable) System.getProperties().get("torritra.test.backend.server")).close();
        serve(feedFile);
    }

    private static void serve(String feedFile) throws Exception {
        BackendServer backend = BackendServer.start(URI.create(AppConstants.SERVER_URL).getPort(), feedFile);
        // kept as an AutoCloseable, a type that every sandbox shares, unlike BackendServer
        AutoCloseable stop = backend::stop;
        System.getProperties().put("torritra.test.backend.server", stop);
    }
}
