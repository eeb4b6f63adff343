/*
 * Downloads a bitmap through WebServiceManager and stores it through FilePersistenceManager; the
 * two overloads differ in the path flag and the save target.
 */
package com.torritra.core.manager;

import android.graphics.Bitmap;

import com.torritra.core.exception.CoreException;

public class ImageHandler {

    /**
     * Hands the downloaded bitmap to saveSponsorImage.
     */
    public static void downloadAndSaveImage(String url, String fileName) throws CoreException{
        Bitmap bitmap = WebServiceManager.downloadBitmap(url, false);
        FilePersistenceManager.saveSponsorImage(bitmap, fileName);
    }

    /**
     * Passes isAbsolutePath to the download and saves for offline mode.
     */
    public static void downloadAndSaveImage(String url, String fileName, boolean isAbsolutePath) throws CoreException{
        Bitmap bitmap = WebServiceManager.downloadBitmap(url, isAbsolutePath);
        FilePersistenceManager.saveImageForOfflineMode(bitmap, fileName);
    }
}
