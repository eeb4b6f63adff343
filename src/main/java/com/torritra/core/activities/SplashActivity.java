/*
 * Launch screen that prepares in-app purchasing for the store named in installerPackage, then
 * loads the app feed and moves on to either a sponsor screen or the home screen. Purchase setup
 * reports back through onGoogleSetupComplete or onAmazonSetUpDone, and both start getAppFeed. The
 * feed is fetched from the server when online; otherwise it is parsed from the JSON stored by
 * PersistentManager. A feed with a sponsor has its images downloaded to files before navigation,
 * chained through DownloadSponsorImageListener. Lifecycle methods share isSplashVisible, the task
 * fields and the timer: onStop cancels them all, and onRestart requests the feed again if it had
 * been requested before.
 */
package com.torritra.core.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.torritra.core.R;
import com.torritra.core.asynctask.DownloadAndSaveImageAsyncTask;
import com.torritra.core.asynctask.GetSignatureAsyncTask;
import com.torritra.core.asynctask.ParseAppFeedJsonAsyncTask;
import com.torritra.core.exception.CoreBusinessException;
import com.torritra.core.exception.CoreException;
import com.torritra.core.listener.DownloadImageListener;
import com.torritra.core.listener.ParseAppFeedListener;
import com.torritra.core.listener.SamplePurchasingListener;
import com.torritra.core.listener.SignatureListener;
import com.torritra.core.manager.AppFeedManager;
import com.torritra.core.manager.CachingManager;
import com.torritra.core.manager.DeviceManager;
import com.torritra.core.manager.FilePersistenceManager;
import com.torritra.core.manager.GoogleAppPurchaseManager;
import com.torritra.core.manager.IAPQueryManager;
import com.torritra.core.manager.PersistentManager;
import com.torritra.core.manager.SampleIapManager;
import com.torritra.core.manager.SignatureManager;
import com.torritra.core.model.AppFeed;
import com.torritra.core.model.Sponsor;
import com.torritra.core.service.PushNotificationService;
import com.torritra.core.service.SaveAndNotSavedArticleIntentService;
import com.torritra.core.util.AppUtil;
import com.torritra.core.util.UiUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity  implements GoogleAppPurchaseManager.CallbackOnSetupComplete,SampleIapManager.CallbackToSplashActivity{
     private static String TAG = "SplashActivity";
    private GoogleAppPurchaseManager googleAppPurchaseManager;
    private SampleIapManager sampleIapManager;
    private GetSignatureAsyncTask getSignatureAsyncTask;
    private GetAppFeedAsyncTask appFeedAsyncTask;
    private DownloadAndSaveImageAsyncTask downloadAndSaveImageAsyncTask,downloadAndSaveImageAsyncTaskBG;
    private Timer timer;
    /**
     * Set in onResume and cleared in onStop; offline navigation is scheduled only while it is
     * true.
     */
    private boolean isSplashVisible = false;
    /**
     * Becomes true on the first getAppFeed call, which lets onRestart tell whether purchase setup
     * had already started the feed load.
     */
    private boolean isAppFeedRequested = false;
    /**
     * Only the two store package strings compared in this class select a purchase path; any other
     * value leaves both purchase managers null.
     */
    private String installerPackage = "com.android.vending"; // set package name of app subject to store

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Purchase setup runs before setContentView, and the feed load starts from its completion
        // callback, not from onCreate.
        initializeInappPurchase();
        setContentView(R.layout.splash_layout);
        startServiceForPushNotificationRegistration();

        if(AppUtil.iSLoggedIn()){
            // this will call only if user logged in
            startService();
        }
    }

    /**
     * On the Google path the manager is bound with this activity, which implements
     * CallbackOnSetupComplete, so setup can report through onGoogleSetupComplete. On the Amazon
     * path a purchasing listener wrapping sampleIapManager is registered with the application
     * context.
     */
    private void  initializeInappPurchase(){
        if(installerPackage.equals("com.android.vending")){
            googleAppPurchaseManager =  GoogleAppPurchaseManager.getInstance();
            googleAppPurchaseManager.bindIInAppBillingService(this);

          }else if(installerPackage.equals("com.amazon.venezia")){
            sampleIapManager= SampleIapManager.getInstance();
            SamplePurchasingListener purchasingListener = new SamplePurchasingListener(sampleIapManager);
            PurchasingService.registerListener(this.getApplicationContext(), purchasingListener);
        }
    }

    private void initializeView(){
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Only the Amazon path refreshes purchases here, passing this as the callback.
        // sampleIapManager is non-null in that case, because initializeInappPurchase set it for
        // the same package.
        if(installerPackage.equals("com.amazon.venezia")){
           sampleIapManager.updatePurchase(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isSplashVisible = true; // variable to check splash is visible on screen or not
    }


    @Override
    public void onGoogleSetupComplete(boolean isSetupComplete) {
        if(!isSetupComplete){
            UiUtil.showAlert(this, "Purchasing is not enable for now");
            Log.e(TAG,"Purchasing is not enable for now");
        }

        getAppFeed();
    }

    @Override
    public void onAmazonSetUpDone() {
        getAppFeed();
    }

    /**
     * Online, a GetAppFeedAsyncTask fetches the feed from the server and its onPostExecute drives
     * the rest. Offline, the stored JSON is parsed instead.
     */
    private void getAppFeed(){
        isAppFeedRequested = true;
        if (DeviceManager.isInternetAvailableOnDevice()){
            appFeedAsyncTask = new GetAppFeedAsyncTask();
            appFeedAsyncTask.execute();
        }else{
            parseAppFeedJson();
        }
    }

    /**
     * An empty stored JSON leaves nothing to show, so startActivityFlow(null) shows the internet
     * toast and closes the splash after 3 seconds.
     */
    private void parseAppFeedJson(){
        String jsonString = PersistentManager.getAppFeedJson();
        if(!AppUtil.isEmpty(jsonString)){
            ParseAppFeedJsonListener parseAppFeedJsonListener = new ParseAppFeedJsonListener();
            ParseAppFeedJsonAsyncTask parseAppFeedJsonAsyncTask = new ParseAppFeedJsonAsyncTask(parseAppFeedJsonListener);
            parseAppFeedJsonAsyncTask.execute(jsonString);
        }else{
            startActivityFlow(null);
        }
    }

    /**
     * A feed without all-access subscription first gets its duration subscription details filled
     * by IAPQueryManager. With a sponsor and connectivity, image downloads start and end in
     * startActivityFlow; otherwise navigation happens at once. A null feed leads to no navigation
     * from this method.
     */
    private void onSuccessGetAppFeedAsynkTask(AppFeed appFeed) {
        if(appFeed!=null){
            if(!appFeed.isSubscriptionAllAccess()){
                IAPQueryManager iapQueryManager = IAPQueryManager.getInstance(null);
                iapQueryManager.fillDurationSubsDetails(appFeed);
            }

            Sponsor sponsor = appFeed.getSponsor();
            if (sponsor != null) {
                if(DeviceManager.isInternetAvailableOnDevice()) {
                    downloadSponsorImages(sponsor);
                }else {
                    Log.e(TAG,"Internet not avail Unable to download sponsor images");
                    startActivityFlow(appFeed);
                }

            }else{
                startActivityFlow(appFeed);
            }



        }

    }

    /**
     * With connectivity the next screen starts at once. Offline, it is delayed 3000 ms on a Timer
     * thread and scheduled only while the splash is visible, so an offline result arriving after
     * onStop navigates nowhere. A null feed always ends in a toast and a finish 3 seconds later,
     * whatever the visibility.
     */
    private void startActivityFlow(final AppFeed appFeed){
        if(appFeed!=null ){
            Sponsor sponsor = appFeed.getSponsor();
            if(sponsor!=null) {
                if(DeviceManager.isInternetAvailableOnDevice()) {
                    startSponsorActivity(appFeed);
                }else{
                    if(isSplashVisible) {
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                startSponsorActivity(appFeed);
                            }
                        }, 3000);
                    }
                }
            }else{
                if(DeviceManager.isInternetAvailableOnDevice()) {
                    startHomeActivity(appFeed);
                }else{
                    if(isSplashVisible) {
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                startHomeActivity(appFeed);
                            }
                        }, 3000);
                    }
                }
            }
        }else{
            UiUtil.showToast(getString(R.string.internet_message));
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    finish();
                }
            }, 3000);
        }
    }


    /**
     * Both server failures and signature failures end here: the stack trace is printed and the
     * cached JSON is tried, which can in turn end in startActivityFlow(null).
     */
    private void onFailureGetAppFeedAsynkTask(final CoreException coreException) {
        coreException.printStackTrace();
        parseAppFeedJson();
    }

    private void startSponsorActivity(AppFeed appFeed){

        Intent intent = new Intent(this, SponsorActivity.class);
        intent.putExtra("app_feed", appFeed);
        // These flags clear the task, so the splash and anything under it are removed and back
        // from the next screen does not return here. The billing service is unbound because the
        // splash no longer needs it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        unbindGooglePlayService();
    }

    private void startHomeActivity(AppFeed appFeed){
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("app_feed",appFeed);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        unbindGooglePlayService();
     }

    /**
     * Called only after a 403 feed error. GetSignatureListener then either retries getAppFeed or
     * falls back to the cached JSON.
     */
    private void getSignature() {
        GetSignatureListener signatureListener = new GetSignatureListener();
        getSignatureAsyncTask = new GetSignatureAsyncTask(signatureListener);
        getSignatureAsyncTask.execute();
    }

    /**
     * Clearing the visibility flag and cancelling every task and the pending timer keeps callbacks
     * from navigating after the splash has left the screen. onRestart loads the feed again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isSplashVisible = false;
        if(appFeedAsyncTask!=null){
            appFeedAsyncTask.cancel(true);
        }

        if(getSignatureAsyncTask!=null){
            getSignatureAsyncTask.cancel(true);
        }
        if(downloadAndSaveImageAsyncTask!=null){
            downloadAndSaveImageAsyncTask.cancel(true);
        }
        if(downloadAndSaveImageAsyncTaskBG!=null){
            downloadAndSaveImageAsyncTaskBG.cancel(true);
        }
        Log.e(TAG,"SPlash On Stop");
        // Cancel any pending delayed navigation
        if (timer != null)
            timer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // the feed load that onStop cut off starts again; billing setup starts the first one
        if (isAppFeedRequested) {
            getAppFeed();
        }
    }


    /**
     * Chooses downloads by comparing the stored sponsor modified value with the current one and by
     * checking which image files exist. Background type 2 needs both sponsorbgimage.png and
     * sponsorimage.png; other types need only sponsorimage.png. Example: same modified value, type
     * 2, background file missing and sponsor image present gives downloadSponsorBGImage(null), so
     * only the background is fetched. When nothing is missing, navigation uses CachingManager's
     * feed, not the parameter.
     */
    private void downloadSponsorImages(Sponsor sponsor) {
        String preModifiedDate = PersistentManager.getSponsorModifiedDate();
        String modifiedDateOfCurrentSponsor = sponsor.getModified();
        String sponsorImageUrl = sponsor.getImage();

        // A changed modified value refetches the images no matter which files are already on disk.
        if (!preModifiedDate.equals(modifiedDateOfCurrentSponsor)) {
             int sponsorBgType = sponsor.getBackgroundType();
            if(sponsorBgType == 2){
              downloadSponsorBGImage(sponsorImageUrl);
            }else{
                downloadSponsorImage(sponsorImageUrl);
            }
        } else {
            int sponsorBgType = sponsor.getBackgroundType();
            boolean isSponsorImageFileExist = FilePersistenceManager.isFileExist("sponsorimage.png");
            if(sponsorBgType == 2){
                boolean isSponsorBGImageFileExist = FilePersistenceManager.isFileExist("sponsorbgimage.png");
                if(!isSponsorBGImageFileExist){
                    if(!isSponsorImageFileExist){
                        downloadSponsorBGImage(sponsorImageUrl);
                    }else {
                        downloadSponsorBGImage(null);
                    }
                } else if (!isSponsorImageFileExist) {
                    downloadSponsorImage(sponsorImageUrl);
                } else {
                    startActivityFlow(CachingManager.getAppFeed());
                }
            }else {
                if (!isSponsorImageFileExist) {
                    downloadSponsorImage(sponsorImageUrl);
                } else {
                   startActivityFlow(CachingManager.getAppFeed());
                }
            }
        }
    }

    /**
     * Downloads the background named by the feed held in CachingManager, so it relies on that feed
     * and its sponsor being set. A non-null sponsorImageUrl is handed to the listener so the
     * sponsor image download follows, whether the background succeeded or failed; null means
     * navigation follows instead.
     */
    private void downloadSponsorBGImage(String sponsorImageUrl){
        AppFeed appFeed = CachingManager.getAppFeed();
        Sponsor sponsor = appFeed.getSponsor();
        String sponsorBGImageUrl = sponsor.getBgImage();
        DownloadSponsorImageListener downLoadImageListener = new DownloadSponsorImageListener(sponsorImageUrl);
        downloadAndSaveImageAsyncTaskBG = new DownloadAndSaveImageAsyncTask(sponsorBGImageUrl, downLoadImageListener, "sponsorbgimage.png");
        downloadAndSaveImageAsyncTaskBG.execute();
    }

    /**
     * The listener gets null, so whether this download succeeds or fails, the flow moves on to
     * startActivityFlow.
     */
    private void downloadSponsorImage(String sponsorImageUrl){
        DownloadSponsorImageListener downLoadImageListener = new DownloadSponsorImageListener(null);
        downloadAndSaveImageAsyncTask = new DownloadAndSaveImageAsyncTask(sponsorImageUrl, downLoadImageListener, "sponsorimage.png");
        downloadAndSaveImageAsyncTask.execute();
    }

    private class GetSignatureListener implements SignatureListener {

        @Override
        public void onSuccess() {
            getAppFeed();
        }

        @Override
        public void onFailure(final CoreException coreException) {
          Log.e(TAG,"onFailure get Signature : "+coreException.getExceptionMessage());
          onFailureGetAppFeedAsynkTask(coreException);
        }

    }

    /**
     * Runs the server fetch off the main thread and keeps either the feed or the CoreException in
     * fields. onPostExecute reads them on the main thread to choose the success or failure path.
     */
    private class GetAppFeedAsyncTask extends AsyncTask<Void, Void, Void> {

        private AppFeed appFeed;
        private CoreException coreException;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            try {
                // try to get signature from device if it is not there then getting that from server.
                String signature = PersistentManager.getSignature();
                // A stored signature is reused; only an empty one costs a SignatureManager request
                // before the feed call.
                if(AppUtil.isEmpty(signature)){
                    signature = SignatureManager.getSignature();
                }
                appFeed = AppFeedManager.getAppFeedFromServer(signature);
            } catch (CoreException e) {
                this.coreException = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
           if(coreException!=null){
               // A 403 business error triggers a fresh signature fetch, and
               // GetSignatureListener.onSuccess then restarts getAppFeed. A failed signature fetch
               // falls back to the cached feed JSON, as other failures do.
               if(coreException instanceof CoreBusinessException &&coreException.getExceptionCode().equals("403")){
                   getSignature();
               }else {
                   onFailureGetAppFeedAsynkTask(coreException);
               }
            } else {
                onSuccessGetAppFeedAsynkTask(appFeed);
            }

        }
    }

    private class DownloadSponsorImageListener implements DownloadImageListener {
         private String sponsorImageURL;

         public DownloadSponsorImageListener(String sponsorImageURL){
             this.sponsorImageURL = sponsorImageURL;
         }

        @Override
        public void onSuccessDownloadImage() {
            if(sponsorImageURL!=null){
                Log.e(TAG,"BGImage of Sponsor download Success");
                downloadSponsorImage(sponsorImageURL);
            }else{
                startActivityFlow(CachingManager.getAppFeed());
            }
        }

        @Override
        public void onFailureDownloadImage(CoreException coreException) {
            if(sponsorImageURL!=null){
                downloadSponsorImage(sponsorImageURL);
            }else{
                startActivityFlow(CachingManager.getAppFeed());
            }
        }
    }

    /**
     * Parsing cached JSON reuses the same success path as a server fetch. On failure, code 1009
     * leads to startActivityFlow(null), which toasts and finishes; any other code only shows an
     * error toast, and the splash stays up.
     */
    private class ParseAppFeedJsonListener implements ParseAppFeedListener {

        @Override
        public void onSuccessParseAppFeedJson(final AppFeed appFeed) {
            onSuccessGetAppFeedAsynkTask(appFeed);
        }

        @Override
        public void onFailureParseAppFeedJson(CoreException coreException) {
            Log.e(TAG, coreException.getExceptionMessage());
            if (coreException.getExceptionCode().equals("1009")) {
                startActivityFlow(null);
            } else {
                UiUtil.showToast(getString(R.string.some_error_occurred));
            }
        }
    }

    /**
     * Overloads Context.startService(Intent), which it calls; this no-argument form starts
     * SaveAndNotSavedArticleIntentService.
     */
    private void startService(){
        Intent service = new Intent(this, SaveAndNotSavedArticleIntentService.class);
        startService(service);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindGooglePlayService();
    }

    /**
     * The null check and the reset to null let both the navigation paths and onDestroy call this
     * while unbinding only once.
     */
    private void unbindGooglePlayService(){
        if(googleAppPurchaseManager!=null && installerPackage.equals("com.android.vending")) {
            googleAppPurchaseManager.unbindIInAppBillingService(this);
            googleAppPurchaseManager = null;
        }
    }

    /**
     * Called on each onCreate, so the push registration service is started every time the splash
     * is created.
     */
    public void startServiceForPushNotificationRegistration() {
        Intent service = new Intent(this, PushNotificationService.class);
        startService(service);
    }
}
