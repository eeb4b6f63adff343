/*
 * Downloads an image from a URL on a background thread, saves it under the given file name, and
 * then tells a listener on the main thread whether this worked. A CoreException from the download
 * is kept in a field, and onPostExecute reports failure when that field is set and success
 * otherwise.
 */
package com.torritra.core.asynctask;

import android.os.AsyncTask;

import com.torritra.core.exception.CoreException;
import com.torritra.core.listener.DownloadImageListener;
import com.torritra.core.manager.ImageHandler;

public class DownloadAndSaveImageAsyncTask extends AsyncTask<Void,Void,Void>
{
  private String imageUrl;
  private DownloadImageListener downloadImageListener;
    private CoreException coreException;
    private final String filename;
 public DownloadAndSaveImageAsyncTask(String imageUrl,DownloadImageListener downloadImageListener,String filename)
 {
     this.imageUrl = imageUrl;
     this.downloadImageListener=downloadImageListener;
     this.filename=filename;
 }

    @Override
    protected Void doInBackground(Void... voids) {

        try{
        ImageHandler.downloadAndSaveImage(imageUrl,filename);

        }catch (CoreException exception)
        {

            coreException=exception;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if(coreException==null)
        {
            downloadImageListener.onSuccessDownloadImage();

        }else{
            downloadImageListener.onFailureDownloadImage(coreException);
        }
    }

}
