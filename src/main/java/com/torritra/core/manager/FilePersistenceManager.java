/*
 * Reads and writes app files on device storage, using only static methods. Sponsor images live in
 * a "sponsorimages" folder and temporary PNGs in a "tempo" folder under the app's external files
 * directory, small one-line text values sit in a nested folder of the shared external storage, and
 * archive files go under the cache directory. Several methods get the app context from
 * CachingManager, so it must be set before they are called. Image saves compress a Bitmap as PNG
 * into a FileOutputStream and return the File, or null when there is no bitmap. Lookups check
 * existence first and return null for missing files, and large images are decoded in two passes
 * over one stream with a power-of-two sample size.
 */
package com.torritra.core.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.torritra.core.R;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.util.AppUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is reposible for saving and fetching the file on
 * extenal perminent storage directory.
 *
 *
 */
public class FilePersistenceManager {

    
    /**
     * This method create the new folder on External device.
     *
     * @param folderName
     * @return
     */
    public static File getFolderOnExternalDirectory(String folderName) {

        // getExternalFilesDir(null) gives the root of the app's own external files directory; a
        // named folder is created beneath it.
        File externalFilesDirectory = CachingManager.getAppContext().getExternalFilesDir(null);
         File folderFileObject;
        // A name without data returns the root itself, with no subfolder made.
        if (AppUtil.containsData(folderName)) {
            folderFileObject = new File(externalFilesDirectory, folderName);

            if (!folderFileObject.exists()) {

                // When mkdirs fails the root is returned instead, so callers get the root and
                // their files land there rather than in the named folder.
                if (!folderFileObject.mkdirs()) {

                    return externalFilesDirectory;
                }
            }

        } else {
            folderFileObject = externalFilesDirectory;
        }

        return folderFileObject;
    }

    public static File saveImageForOfflineMode(Bitmap imageToSave,
            String filePath) {
        
        // No directory is made here, so filePath must name a location whose parent folder already
        // exists for the write to succeed.
        File fileObject = new File(filePath);
        if (imageToSave == null) {
            // A null bitmap returns null, which is how callers tell that nothing was written.
            fileObject = null;
        } else {
           
            try {
                FileOutputStream fos = new FileOutputStream(fileObject);

                // PNG is lossless, so compress ignores the quality value 90.
                imageToSave
                        .compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();
            } catch (FileNotFoundException e) {

            } catch (IOException e) {

            }
        }
        return fileObject;
    }
    
    
    
    public static boolean isFileExist(String imageName) {
        // Existence is checked in the sponsor image folder only, whatever name is given.
        File file = getSponsorImageFile(imageName);
        return file.exists();
    }
    
    
    public static File getSponsorImageFile(String imageName) {

          File fileObject = null;

        // Sponsor images are read from and written to the same "sponsorimages" folder.
        // saveSponsorImage writes there, so names it saves are found here.
        File folderFileObject = getFolderOnExternalDirectory("sponsorimages");

            if (folderFileObject != null) {
                fileObject = new File(folderFileObject, imageName);
        }

        return fileObject;
    }

    
    public static Bitmap getBitmapFromImageName(String imageName) {

         Bitmap bitmap = null;

        // The existence check comes first, so a missing file gives null without calling the
        // decoder; decodeFile also returns null for a file it cannot decode.
        boolean isFileExist = isFileExist(imageName);

        if (isFileExist) {

            File sponsorImageFile = getSponsorImageFile(imageName);

            bitmap = BitmapFactory.decodeFile(sponsorImageFile
                    .getAbsolutePath());

        }

        return bitmap;
    }

    
    public static Drawable getDrawableFromImageName(String imageName) {

         Drawable drawable = null;

        boolean isFileExist = isFileExist(imageName);

        if (isFileExist) {

            File sponsorImageFile = getSponsorImageFile(imageName);

            // createFromPath returns null when the file can't be decoded, so null covers both a
            // missing and an unreadable file.
            drawable = Drawable.createFromPath(sponsorImageFile.getAbsolutePath());

        }

        return drawable;
    }
    
    
    /**
     * Returns a nested folder under the shared external storage root, made on demand, or null when
     * the media is not mounted for reading and writing.
     */
    public static File getExternalStorage() {
        File sdDir = null;

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            // We can read and write the media
            sdDir = Environment.getExternalStorageDirectory();

            File file = new File(sdDir, ".maz/data/data");
            if (!file.exists()) {

                // The mkdirs result is not checked; sdDir is set to the folder path either way.
                file.mkdirs();
            }
            sdDir = file;

        }

        return sdDir;
    }
    
    /**
     * Stores the given time value locally in the given file.
     * 
     * @param fileName
     * @param currentTime
     */
    public static void writeLockedFeedTimeOnStorage(String fileName, String currentTime) {
        
        try {
            // When storage is not mounted the parent is null, and File then treats fileName as a
            // path on its own.
            File file = getExternalStorage();
            File neFile = new File(file, fileName);
            // FileWriter replaces any earlier content, so the file holds only the latest value.
            FileWriter fileWriter = new FileWriter(neFile);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            // set the value here
            bufferedWriter.write(currentTime);
            bufferedWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Reads the stored time value from the given file on storage.
     * 
     * @param fileName
     * @return
     */
    public static String readLockedFeedTimeOnStorage(String fileName) {
        
        String tempo = null;
        try {
            File file = getExternalStorage();
            File newFile = new File(file, fileName);
            // A missing file throws FileNotFoundException, an IOException, so the method returns
            // null.
            FileReader fileReader = new FileReader(newFile);
            BufferedReader bufferedWriter = new BufferedReader(fileReader);

            // Only the first line is read, matching the single value written by
            // writeLockedFeedTimeOnStorage; an empty file also yields null.
            tempo = bufferedWriter.readLine();
            bufferedWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempo;

    }
    /**
     * Delete the Local storage blocking file
     * 
     * @param fileName
     */
    public static void deleteLockedFeedFromStorage(String fileName) {
        
        try {

            File file = getExternalStorage();

            File newFile = new File(file, fileName);

            // Deleting only when the file exists means a repeated call does nothing.
            if (newFile.exists()) {

                newFile.delete();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    
    /**
     * Decodes a bitmap from the input stream, using a sample size chosen from
     * the requested dimensions.
     * 
     * @param is
     * @param dstWidth
     * @param dstHeight
     * @return
     * @throws IOException
     */
    public static Bitmap getScaledDownBitmapFromUri(InputStream is,
            int dstWidth, int dstHeight) throws IOException {

        // Pick scale from the bounds decoded first; the stream is then read again from its start.
        BitmapFactory.Options options = getBitmapOptions();
        is = new BufferedInputStream(is);
        // Marking with Integer.MAX_VALUE lets the buffered stream keep every byte read in the
        // first pass, so reset can return to the start for the second decode.
        is.mark(Integer.MAX_VALUE);
        // With inJustDecodeBounds set, this pass returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeStream(is, null, options);

        int width = options.outWidth;
        int height = options.outHeight;

        // Height and width are passed in that order to match the parameters of getBitmapOptions.
        options = getBitmapOptions(height, width, dstHeight, dstWidth);
        is.reset();

        return BitmapFactory.decodeStream(is, null, options);
    }

    /**
     * Creating the options for input stream
     * 
     * @return
     */
    private static BitmapFactory.Options getBitmapOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    /**
     * Adding options for creating the bitmp factory
     * 
     * @param height
     * @param width
     * @param dstHeight
     * @param dstWidth
     * @return
     */
    private static BitmapFactory.Options getBitmapOptions(int height, int width,
            int dstHeight, int dstWidth) {

        // For a landscape source the target sizes are swapped so the larger target limits the
        // longer side; for example a 4000x3000 image with dstWidth 600 and dstHeight 800 is
        // checked against 800 wide by 600 high.
        if (height < width) {
            int swap = dstWidth;
            dstWidth = dstHeight;
            dstHeight = swap;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();

        int srcWidth = width;
        int srcHeight = height;
        int inSampleSize = 1;

        // inSampleSize doubles until both scaled sides fit; for 4000x3000 against 800x600 it goes
        // 1, 2, 4, 8, since 3000/4 is 750, above 600, but 3000/8 is 375 and 4000/8 is 500. A
        // target of zero keeps doubling until the value exceeds the source side.
        while (srcHeight / inSampleSize > dstHeight
                || srcWidth / inSampleSize > dstWidth) {
            inSampleSize *= 2;
        }
        // The decoded bitmap is about the source size divided by this value on each side, for
        // example 500x375 in the case above, so it can end well below the target.
        options.inSampleSize = inSampleSize;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return options;
    }
    
    
    /**
     * This is an "Archive" folder under the app's cache directory. Exceptions are swallowed, so
     * the returned File may not exist.
     */
    public static File getDirectoryForArchive() {
        File  myDirectory  =  null;
        try {
            // The cache directory is internal to the app, unlike the external locations used
            // elsewhere in this class, and the system may remove its files when space runs low.
            File root = CachingManager.getAppContext().getCacheDir();
             myDirectory = new File(
                    root.getAbsolutePath() + "/Archive/");

            if (!myDirectory.exists()) {
                myDirectory.mkdirs();

            }
        } catch (Exception e) {

        }
        return myDirectory;
    }
    
    public static void writeSavedFile(String fileName,
            String currentTime) {
        try {
            // fileName is used as a full path here, not resolved against any app folder, and the
            // text replaces any earlier content.
            File file = new File(fileName);
            FileWriter fileWriter = new FileWriter(file);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(currentTime);
            bufferedWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public static File saveSponsorImage(Bitmap imageToSave,
            String filePath) {


        File fileObject = null;

        // filePath is a name relative to the sponsor folder, not a full path as in
        // saveImageForOfflineMode.
        File folderFileObject = getFolderOnExternalDirectory("sponsorimages");

        if (folderFileObject != null) {
            fileObject = new File(folderFileObject, filePath);
        }

        if (imageToSave == null) {
            fileObject = null;
        } else {

            try {
                FileOutputStream fos = new FileOutputStream(fileObject);

                imageToSave.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();
            } catch (FileNotFoundException e) {

            } catch (IOException e) {

            }
        }
        return fileObject;
    }

    public static boolean isSavedArticleFileExist(ArticleModel articleModel) {
        

        File externalFilesDirectory = CachingManager.getAppContext()
                .getExternalFilesDir(null);

        // The file sits in an "archive" subfolder of the external files directory, named "article"
        // followed by the identifier, with no extension.
        String fileName = "archive/article" + articleModel.getIdentifier();
     
        File file = new File(externalFilesDirectory, fileName);
        return file.exists();
    }
    
    public static File saveImageInTempFile(Bitmap bitmap, String fileName) {
    File file;
    try {
        // The tempo folder falls back to the external files root when it can't be made, as
        // getFolderOnExternalDirectory does.
        String iconsStoragePath = FilePersistenceManager.getFolderOnExternalDirectory("tempo").toString();
        String mPath = iconsStoragePath + "/"+fileName+".png";
        file = new File(mPath);
        FileOutputStream fOut = new FileOutputStream(file);
        
        // Quality 100 is ignored for PNG; flush and close finish the write before the File is
        // returned. Any failure, including a null bitmap, leaves file null.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        fOut.flush();
        fOut.close();
    } catch (Exception e) {
        e.getStackTrace();
        file = null;
    }
    return file;
}
    public static void deleteImageInTempFile(String fileName) {
        try {
            String iconsStoragePath =FilePersistenceManager.getFolderOnExternalDirectory("tempo").toString();
            String mPath = iconsStoragePath + "/"+fileName+".png";
            File  file = new File(mPath);
            // A missing file just makes delete return false, and exceptions are caught here rather
            // than passed to the caller.
            file.delete();
            
         
        } catch (Exception e) {
            e.getStackTrace();
            
        }
        
    }
    
    /**
     * Builds the same tempo path as saveImageInTempFile without checking that the file exists.
     */
    public static File getCropedImageFileName(String fileName) {
        String iconsStoragePath =FilePersistenceManager.getFolderOnExternalDirectory("tempo").toString();
        String mPath = iconsStoragePath + "/"+fileName+".png";
        return new File(mPath);
    }

    /**
     * It will save crop imaged in gallery of device
     * 
     * @param appContext
     */
    public static void saveCropImageInGallery(final Context appContext) {
        try {
            // The cropped temp file is moved, not copied, into DCIM/<app name> under "article"
            // plus a random id. A failed move ends here, with no success toast.
            File croppedFile = getCropedImageFileName("crop");
            // The image is moved into a folder named after the app under the public DCIM
            // directory, made on demand.
            String storedPath = Environment
                    .getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM).getAbsolutePath()
                    + File.separator + appContext.getString(R.string.app_name);
            File appDirectory = new File(storedPath);
            if (!appDirectory.exists()) {
                appDirectory.mkdirs();
            }

            String storedFilePath = appDirectory.toString() + File.separator
                    + "article" + NotificationManger.getRandomNotificationId()
                    + ".png";

            File storedFile = new File(storedFilePath);

            // renameTo reports failure by returning false, and that is turned into an exception so
            // the scan and the toast are skipped.
            if (!croppedFile.renameTo(storedFile)) {
                throw new IOException("Could not move " + croppedFile + " to " + storedFile);
            }

            /*
             * After insertion of data into gallery we are notifying gallery
             */

            if (Build.VERSION.SDK_INT >= 19) {
                // From API 19 the media scanner is asked to index just the new file.
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(storedFilePath));
                mediaScanIntent.setData(contentUri);
                appContext.sendBroadcast(mediaScanIntent);
            } else {
                // Older versions instead get a media-mounted broadcast naming the whole external
                // storage root.
                appContext.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                                + Environment.getExternalStorageDirectory())));
            }

            Toast.makeText(appContext, "Saved successfully",
                  Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

}
