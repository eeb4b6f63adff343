package com.torritra.core.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torritra.core.exception.CoreBusinessException;
import com.torritra.core.exception.CoreException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP calls. method: 0 = POST (JSON body), 1 = GET (no body), 2 = DELETE.
 * HTTP 403 throws CoreBusinessException "403" (the signature has expired; callers fetch a new one),
 * any other non-2xx status throws CoreBusinessException with the status as code, and a failed
 * connection, a timeout or an IO error throws CoreException "1009".
 * Application errors come back as 200 with success false and are handled by BaseManager.
 */
public class WebServiceManager {

    private static final String[] METHODS = {"POST", "GET", "DELETE"};

    public static String callWebService(String url, String jsonBody, int method, int timeoutMs) throws CoreException {
        return requestServer(url, jsonBody, method, timeoutMs, true);
    }

    /**
     * Returns the response text as is. isJson sends the body as application/json.
     */
    public static String requestServer(String url, String body, int method, int timeoutMs, boolean isJson) throws CoreException {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url, timeoutMs);
            connection.setRequestMethod(METHODS[method]);
            if (isJson) {
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
            }
            // A GET never writes a body: setDoOutput(true) would turn it into a POST.
            if (method != 1 && body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream outputStream = connection.getOutputStream();
                try {
                    outputStream.write(bytes);
                } finally {
                    outputStream.close();
                }
            }
            checkStatus(connection);
            InputStream inputStream = connection.getInputStream();
            try {
                return readText(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new CoreException("1009", "No internet connection: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The url is always absolute; isAbsolutePath does not change the request.
     * Returns null when the data is not an image.
     */
    public static Bitmap downloadBitmap(String url, boolean isAbsolutePath) throws CoreException {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url, 30000);
            checkStatus(connection);
            InputStream inputStream = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new CoreException("1009", "No internet connection: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection openConnection(String url, int timeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        return connection;
    }

    private static void checkStatus(HttpURLConnection connection) throws IOException, CoreBusinessException {
        int status = connection.getResponseCode();
        if (status < 200 || status > 299) {
            throw new CoreBusinessException(String.valueOf(status), "HTTP " + status + " " + connection.getResponseMessage());
        }
    }

    private static String readText(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, count);
        }
        return outputStream.toString("UTF-8");
    }
}
