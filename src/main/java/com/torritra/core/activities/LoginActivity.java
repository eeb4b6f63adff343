/*
 * Drives the sign-in flow for other activities. A caller hands in itself and, optionally, an
 * article, a web page or the settings screen; a Facebook login dialog then opens, and the email,
 * sign-up and forgot-password dialogs call back into this activity. executeCommonLoginAsyncTask
 * closes the open dialog, shows a progress dialog on the calling activity and starts a
 * CommonLoginAsyncTask. That task's listener picks the follow-up from what the chosen
 * handleLoginFlow stored. The static caller reference and the retained task let a recreated
 * instance keep receiving the result.
 */
package com.torritra.core.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.torritra.core.asynctask.CommonLoginAsyncTask;
import com.torritra.core.asynctask.UnSaveArticleOnLogoutAsyncTask;
import com.torritra.core.dialogfragment.EmailLoginDialogFragment;
import com.torritra.core.dialogfragment.FacebookLoginDialogFragment;
import com.torritra.core.dialogfragment.ForgotPasswordDialogFragment;
import com.torritra.core.exception.CoreException;
import com.torritra.core.fragments.WebViewFragment;
import com.torritra.core.listener.CommonLoginListener;
import com.torritra.core.listener.SaveArticleListener;
import com.torritra.core.manager.CachingManager;
import com.torritra.core.manager.DeviceManager;
import com.torritra.core.manager.FacebookManager;
import com.torritra.core.manager.PersistentManager;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.util.AppUtil;
import com.torritra.core.util.UiUtil;

public class LoginActivity extends BaseActivity implements EmailLoginDialogFragment.EmailLoginInterface,
        FacebookManager.FacebookLoginCallback, FacebookLoginDialogFragment.LoginWithEmailInterface {
    /**
     * channel and articleModel are read only together with saveArticleListener, by
     * AppUtil.handleSaveButton after a successful login.
     */
    private Channel channel;
    private ArticleModel articleModel;
    private SaveArticleListener saveArticleListener;
    /**
     * These two fields are static, so every LoginActivity instance shares them and the last
     * handleLoginFlow or handleClickOnLogout call wins. onSuccessLogin casts baseActivity
     * according to this flag. baseActivity is let go when its activity is destroyed, and an
     * activity recreated in its place (as on rotation) takes it over.
     */
    private static boolean isFromSettingActivity;
    private static BaseActivity baseActivity;
    private EmailLoginDialogFragment emailLoginDialogFragment;
    /**
     * Holds at most one progress dialog at a time; null means none is showing.
     */
    public Dialog dialog;
    private ForgotPasswordDialogFragment forgotPasswordDialogFragment;
    /**
     * Kept so onRetainCustomNonConfigurationInstance can hand the running task to the instance
     * recreated after a configuration change.
     */
    private CommonLoginAsyncTask commonLoginAsyncTask;
    private WebViewFragment webViewFragment;
    /**
     * Passed to WebViewFragment.handleSaveArticle after login in the web-view flow.
     */
    private boolean isComingFromSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook callback is set up on first creation and again by each log-in dialog this activity opens.
        if (savedInstanceState == null) {
            FacebookManager.initializeFacebookCallback(this);
        } else if (baseActivity == null) {
            // the restored dialogs and a running login task report to this instance
            baseActivity = this;
        }
        // Picks up the task retained by the previous instance, so a login started before rotation
        // is not dropped.
        Object object = getLastCustomNonConfigurationInstance();
        if (object != null) {
            commonLoginAsyncTask = (CommonLoginAsyncTask) object;
        }
    }

    /**
     * A caller whose static type is SettingActivity picks this overload over the BaseActivity one.
     * The flag makes onSuccessLogin show the logout option before any save follow-up is
     * considered.
     */
    public void handleLoginFlow(SettingActivity baseActivity) {
        isFromSettingActivity = true;
        LoginActivity.baseActivity = baseActivity;
        handleCommonLoginFlow();
    }

    public void handleLoginFlow(BaseActivity baseActivity) {
        LoginActivity.isFromSettingActivity = false;
        LoginActivity.baseActivity = baseActivity;
        // a plain login: no article or page of an earlier flow is saved after it
        this.saveArticleListener = null;
        this.webViewFragment = null;
        handleCommonLoginFlow();
    }

    /**
     * function handle login flow from different activity.
     *
     * @param baseActivity
     * @param channel
     * @param articleModel
     * @param saveArticleListener
     */
    public void handleLoginFlow(BaseActivity baseActivity, Channel channel, final ArticleModel articleModel,
                                SaveArticleListener saveArticleListener) {
        // saveArticleListener is checked before webViewFragment in onSuccessLogin, so a web-view
        // fragment stored by an earlier flow does not fire after this one.
        LoginActivity.isFromSettingActivity = false;
        LoginActivity.baseActivity = baseActivity;
        this.saveArticleListener = saveArticleListener;
        this.articleModel = articleModel;
        this.channel = channel;
        handleCommonLoginFlow();
    }

    /**
     * function handles login flow from web view fragment.
     *
     * @param baseActivity
     */
    public void handleLoginFlow(BaseActivity baseActivity, WebViewFragment webViewFragment,
                                boolean isComingFromSave) {
        // webViewFragment is reached in onSuccessLogin only when saveArticleListener is null.
        LoginActivity.isFromSettingActivity = false;
        LoginActivity.baseActivity = baseActivity;
        this.webViewFragment = webViewFragment;
        this.isComingFromSave = isComingFromSave;
        handleCommonLoginFlow();
    }

    private void handleCommonLoginFlow() {
        // Re-initialized on every flow with this instance as the FacebookLoginCallback, before the
        // dialog that starts the login is shown.
        FacebookManager.initializeFacebookCallback(this);
        FacebookLoginDialogFragment facebookLoginDialogFragment = new FacebookLoginDialogFragment();
        facebookLoginDialogFragment.show(getFragmentManager(), FacebookLoginDialogFragment.class.getSimpleName());
    }

    /**
     * function to allow users to use email login facility
     *
     * @param type
     */
    @Override
    public void handleUseAnEmailClick(int type, String emailId, String password) {
        EmailLoginDialogFragment emailLoginDialogFragment = new EmailLoginDialogFragment();
        Bundle bundle = new Bundle();
        // Only type 1 opens the dialog in sign-up mode (flag 1). Every other type, for example 2,
        // gives flag 0 for login. The email and password travel in the same bundle.
        if (type == 1)
            bundle.putInt("KEY_LOGIN_OR_SIGNUP", 1);
        else
            bundle.putInt("KEY_LOGIN_OR_SIGNUP", 0);
        bundle.putString("KEY_LOGIN_OR_SIGNUP_EMAIL", emailId);
        bundle.putString("KEY_LOGIN_OR_SIGNUP_PASSWORD", password);
        emailLoginDialogFragment.setArguments(bundle);
        emailLoginDialogFragment.show(getFragmentManager(), EmailLoginDialogFragment.class.getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login results arrive here. The manager is null until initializeFacebookCallback
        // has run, and in that case the result is not forwarded.
        CallbackManager callbackManager = FacebookManager.getCallbackManager();
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * function to show progress dialog
     */
    public void showProgressDialog() {
        // The dialog is shown on the caller stored in baseActivity rather than on this activity,
        // and not again while one is already up.
        if (dialog == null)
            dialog = UiUtil.showProgressDialog(baseActivity);
    }

    /**
     * function to dismiss current progress dialog
     */
    public void dismissProgressDialog() {
        if (dialog != null) {
            UiUtil.dismissDialog(dialog);
            dialog = null;
        }
    }

    /**
     * function to execute login task
     *
     * @param password
     * @param type
     */
    @Override
    public void executeCommonLoginAsyncTask(String emailId, String password, int type) {
        // Without a connection the login dialog stays open and only the go-to-settings dialog
        // appears.
        if (DeviceManager.isInternetAvailableOnDevice()) {
            // The login dialog closes before the progress dialog opens. The listener keeps the
            // type so that a failure names the right kind of login.
            closeDialogAfterLogin(type);
            showProgressDialog();
            SettingActivityLoginListener loginListener = new SettingActivityLoginListener(type);
            commonLoginAsyncTask = new CommonLoginAsyncTask(loginListener,
                    emailId, password, type);
            commonLoginAsyncTask.execute();
        } else {
            UiUtil.showGoToSettingsDialog(this);
        }
    }

    /**
     * Inner class, so its callbacks read the flow fields of the LoginActivity that created it, and
     * the static baseActivity as it stands when the task finishes.
     */
    private class SettingActivityLoginListener implements CommonLoginListener {
        private int loginType;

        public SettingActivityLoginListener(int loginType) {
            this.loginType = loginType;
        }

        @Override
        public void onSuccessLogin() {
            dismissProgressDialog();
            // A login started from a notification only clears that flag, and none of the
            // follow-ups below run.
            if (CachingManager.isComingFromNotification()) {
                CachingManager.setIsComingFromNotification(false);
            } else {
                // Follow-ups are tried in this order: settings, article save, web-view save.
                // Otherwise the caller is cast to HomeActivity and handleSaveTab is called on it.
                if (isFromSettingActivity) {
                    ((SettingActivity) baseActivity).showLogout();
                } else if (saveArticleListener != null) {
                    AppUtil.handleSaveButton(channel, articleModel, baseActivity, saveArticleListener);
                } else if (webViewFragment != null) {
                    webViewFragment.handleSaveArticle(isComingFromSave);
                } else {
                    HomeActivity homeActivity = (HomeActivity) baseActivity;
                    homeActivity.handleSaveTab();
                }
            }
        }

        @Override
        public void onFailureLogin(CoreException e) {
            dismissProgressDialog();
            String exceptionCode = e.getExceptionCode();
            // Type 2 is the Facebook login, so the Facebook session is also logged out. For each
            // type, codes 2002 and 2003 show the exception's own message and any other code shows
            // a generic one. A type outside 0 to 2 shows no toast.
            if (loginType == 2) {
                LoginManager.getInstance().logOut();
                if (exceptionCode.equals("2002") || exceptionCode.equals("2003")) {
                    UiUtil.showToast(e.getExceptionMessage());
                } else {
                    UiUtil.showToast("Some error occurred while facebook login");
                }
            } else if (loginType == 1) {
                if (exceptionCode.equals("2002") || exceptionCode.equals("2003")) {
                    UiUtil.showToast(e.getExceptionMessage());
                } else {
                    UiUtil.showToast("Some error occurred while email sign up");
                }
            } else if (loginType == 0) {
                if (exceptionCode.equals("2002") || exceptionCode.equals("2003")) {
                    UiUtil.showToast(e.getExceptionMessage());
                } else {
                    UiUtil.showToast("Some error occurred while email login");
                }
            }
            // Appending an empty string turns a null message into the text null.
            Log.e("LoginActivity", e.getExceptionMessage() + "");
        }
    }

    private void closeDialogAfterLogin(int loginType) {
        // Maps the login type to the dialog that started it: 2 to the Facebook dialog, and 1 and 0
        // to the email dialog. Other types close nothing.
        if (loginType == 2) {
            FacebookLoginDialogFragment.closeDialog();
        } else if (loginType == 1) {
            EmailLoginDialogFragment.closeDialog();
        } else if (loginType == 0) {
            EmailLoginDialogFragment.closeDialog();
        }
    }

    /**
     * function to handle click on logout button
     */
    public void handleClickOnLogout(final SettingActivity settingActivity) {
        // Stored so that a progress dialog shown later uses the settings screen.
        // isFromSettingActivity is left as it was.
        LoginActivity.baseActivity = settingActivity;
        new AlertDialog.Builder(settingActivity)
                .setTitle("Log Out")
                .setMessage("Are you sure you want to log out?")
                .setPositiveButton("Log Out", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The Facebook logout and its stored data are cleared only when a Facebook
                        // token is saved. User data is cleared on every confirmed logout, before
                        // the task that unsaves articles starts.
                        if (!AppUtil.isEmpty(PersistentManager.getFBToken())) {
                            LoginManager.getInstance().logOut();
                            PersistentManager.clearFBData();
                        }
                        PersistentManager.clearUserDataOnLogout();
                        new UnSaveArticleOnLogoutAsyncTask(settingActivity).execute();
                    }
                })
                .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
    }

    @Override
    public void handleForgotPassword(String emailId) {
        // The email typed so far is passed under the same key the email dialog uses.
        forgotPasswordDialogFragment = new ForgotPasswordDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_LOGIN_OR_SIGNUP_EMAIL", emailId);
        forgotPasswordDialogFragment.setArguments(bundle);
        forgotPasswordDialogFragment.show(getFragmentManager(), ForgotPasswordDialogFragment.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is dismissed so it does not outlive the activity.
        dismissProgressDialog();
        // Only a static reference to this very activity is released; a caller stored by another
        // instance is kept.
        if (baseActivity == this) {
            baseActivity = null;
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Read back by the next instance's onCreate through getLastCustomNonConfigurationInstance.
        // It is null if no login task was started.
        return commonLoginAsyncTask;
    }
}
