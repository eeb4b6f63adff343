/*
 * Fetches a signature in the background. Then, on the main thread, it either reports the
 * CoreException to the listener, or stores the signature through PersistentManager and reports
 * success.
 */
package com.torritra.core.asynctask;

import android.os.AsyncTask;

import com.torritra.core.exception.CoreException;
import com.torritra.core.listener.SignatureListener;
import com.torritra.core.manager.PersistentManager;
import com.torritra.core.manager.SignatureManager;

public class GetSignatureAsyncTask extends AsyncTask<Void,Void,Void> {

    private SignatureListener signatureListener=null;
    private CoreException coreException=null;
    private String signature;
    public GetSignatureAsyncTask(SignatureListener signatureListener)
    {
       this.signatureListener=signatureListener;
    }

    @Override
    protected Void doInBackground(Void... voids) {

      try{

          signature = SignatureManager.getSignature();
      } catch (CoreException coreexception)
      {
          coreException=coreexception;
      }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if(coreException !=null)
        {
            signatureListener.onFailure(coreException);
        }else{
            // Storing comes before onSuccess, so the signature is already saved when the listener
            // is told of success.
            PersistentManager.setSignature(signature);
            signatureListener.onSuccess();
        }

    }
}
