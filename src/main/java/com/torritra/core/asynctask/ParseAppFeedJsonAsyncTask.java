/*
 * Parses an app feed from a JSON string in the background. It then passes the resulting AppFeed,
 * or the CoreException raised while building it, to a listener on the main thread.
 */
package com.torritra.core.asynctask;

import android.os.AsyncTask;

import com.torritra.core.exception.CoreException;
import com.torritra.core.listener.ParseAppFeedListener;
import com.torritra.core.manager.AppFeedManager;
import com.torritra.core.model.AppFeed;

public class ParseAppFeedJsonAsyncTask extends AsyncTask<String,Void,AppFeed>
{

      private ParseAppFeedListener parseAppFeedListener;
      private CoreException coreException;
    public ParseAppFeedJsonAsyncTask(ParseAppFeedListener parseAppFeedListener)
    {
        this.parseAppFeedListener=parseAppFeedListener;

    }

    @Override
    protected AppFeed doInBackground(String... strings) {

        // Only the first string passed to execute is read, so execute needs at least one argument.
        String json = strings[0];
        // Stays null when parsing throws, and that null is what onPostExecute receives.
        AppFeed appFeedModel=null;
        try{
            appFeedModel=AppFeedManager.prepareAppFeedJson(json);
        }catch (CoreException exception)
        {
            coreException = exception;
        }
        return appFeedModel;
    }

    @Override
    protected void onPostExecute(AppFeed appFeedModel) {
        if(coreException ==null)
        {
            parseAppFeedListener.onSuccessParseAppFeedJson(appFeedModel);

        }else
        {
            parseAppFeedListener.onFailureParseAppFeedJson(coreException);
        }

    }
}
