/*
 * Runs an email login, an email signup or a Facebook login on a background thread, chosen by an
 * integer type, and reports the outcome to a listener. doInBackground does not throw; it stores
 * any CoreException in a field. onPostExecute, which AsyncTask runs on the main thread afterwards,
 * reads that field to choose between failure and success.
 */
package com.torritra.core.asynctask;

import android.os.AsyncTask;

import com.torritra.core.exception.CoreException;
import com.torritra.core.listener.CommonLoginListener;
import com.torritra.core.manager.LoginAndRegistrationManger;

public class CommonLoginAsyncTask extends AsyncTask<Void,Void,Void>
{
   private CommonLoginListener  commonLoginListener;
   private   CoreException coreException;
    private String email,password;
    private int loginType=0;

    //loginType= 0 for login, 1 for signup and 2 for Facebook login;
   public CommonLoginAsyncTask(CommonLoginListener commonLoginListener,String email,String password,int loginType)
   {
       this.commonLoginListener=commonLoginListener;
       this.email=email;
       this.password=password;
       this.loginType=loginType;

   }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... voids) {

        try{
           // A type other than 0, 1 or 2 calls nothing, so no exception is recorded and success is
           // reported.
           if(loginType==0)
               LoginAndRegistrationManger.logInWithEmailId(email,password);
            if(loginType==1)
            LoginAndRegistrationManger.signUpWithEmailId(email,password);
            if(loginType==2)
            LoginAndRegistrationManger.loginWithFacebook();

        }catch (CoreException exception)
        {
            coreException=exception;
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {

        if(coreException !=null)
        {
            commonLoginListener.onFailureLogin(coreException);
        }else{
            commonLoginListener.onSuccessLogin();
        }

    }
}
