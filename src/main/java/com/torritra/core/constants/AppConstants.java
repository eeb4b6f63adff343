package com.torritra.core.constants;

public final class AppConstants {

    private AppConstants() {
    }

    // The backend's base URL, the one server setting; the replacement backend in stubs/ listens there.
    public static final String SERVER_URL = System.getProperty("torritra.server", "http://127.0.0.1:18080");

    public static final String URL_GET_SIGNATURE = SERVER_URL + "/signature";

    // The signature is appended directly after the query key.
    public static final String URL_APP_FEED_URL = SERVER_URL + "/app_feed?signature=";

    public static final String APP_ID = "torritra-core";
}
