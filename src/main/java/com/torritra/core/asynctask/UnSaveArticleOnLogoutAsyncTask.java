/*
 * Clears saved articles during logout while a progress dialog shows. It calls updateArticleStatus
 * with 0 and 3 for each saved article, then empties the saved-article table. On success it asks
 * the settings screen to show the login.
 */
package com.torritra.core.asynctask;

import android.app.Dialog;
import android.os.AsyncTask;

import com.torritra.core.activities.SettingActivity;
import com.torritra.core.manager.DBManager;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.util.UiUtil;

import java.util.ArrayList;

public class UnSaveArticleOnLogoutAsyncTask extends AsyncTask<Void,Void,Void> {

    private SettingActivity settingActivity;
    private Dialog dialog;
    private Exception exception;

    public UnSaveArticleOnLogoutAsyncTask(SettingActivity settingActivity)
    {
        this.settingActivity=settingActivity;

    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = UiUtil.showProgressDialog(settingActivity);

    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            ArrayList<ArticleModel> articleList = DBManager.getSavedArticleFromDB();
            for (ArticleModel eachModel : articleList) {
                DBManager.updateArticleStatus(eachModel.getIdentifier(), 0,3);
            }
            // Truncation must follow the per-article updates, because the list they walk is read
            // from this table first.
            DBManager.truncateSavedArticleTable();
        } catch (Exception exception)
        {
            this.exception=exception;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // On failure showLogin is skipped and nothing else is reported, but the dialog is still
        // dismissed.
        if(exception==null)
        {
            settingActivity.showLogin();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
