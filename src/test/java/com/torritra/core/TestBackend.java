package com.torritra.core;

import com.sun.net.httpserver.HttpServer;
import com.torritra.backend.BackendServer;
import com.torritra.core.constants.AppConstants;

import java.io.IOException;
import java.net.InetSocketAddress;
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

    /** Puts a server that answers every call with the status in the backend's place, until restart. */
    public static synchronized void answerEveryCall(int status) throws Exception {
        start();
        ((AutoCloseable) System.getProperties().get("torritra.test.backend.server")).close();
        HttpServer server = answering(URI.create(AppConstants.SERVER_URL).getPort(), status);
        System.getProperties().put("torritra.test.backend.server", (AutoCloseable) () -> server.stop(0));
    }

    /** A server on the port (0: any free one) that answers every call with the status and no body. */
    public static HttpServer answering(int port, int status) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static void serve(String feedFile) throws Exception {
        BackendServer backend = BackendServer.start(URI.create(AppConstants.SERVER_URL).getPort(), feedFile);
        // kept as an AutoCloseable, a type that every sandbox shares, unlike BackendServer
        AutoCloseable stop = backend::stop;
        System.getProperties().put("torritra.test.backend.server", stop);
    }
}
