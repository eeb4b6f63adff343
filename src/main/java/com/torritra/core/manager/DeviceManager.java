package com.torritra.core.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public class DeviceManager {

    public static boolean isInternetAvailableOnDevice() {
        ConnectivityManager connectivityManager = (ConnectivityManager) CachingManager.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteDirectory(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        file.delete();
    }

    /**
     * The path may name a folder (ArticleManager passes the article directory); it is deleted with its content.
     */
    public static void deleteFile(String path) {
        deleteDirectory(new File(path));
    }
}
