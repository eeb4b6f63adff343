/*
 * Registers the device for push messages: it gets a registration id from Google Cloud Messaging,
 * compares it with the token saved by PersistentManager, and sends it to the server only when they
 * differ, saving it once the server reports success. Registration failures reach callers as
 * CoreException, while failures of the server call are handed to ExceptionManager and not
 * rethrown. GCM register blocks on the network, so these methods must run off the main thread.
 */
package com.torritra.core.manager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torritra.core.constants.AppConstants;
import com.torritra.core.exception.CoreException;
import com.torritra.core.requestmodel.PushNotificationRequestContainer;
import com.torritra.core.responsemodel.PushNotificationResponseContainer;
import com.torritra.core.util.AppUtil;

import java.io.IOException;

public class GCMRegisterationManager  {


    private  static final String TAG = GCMRegisterationManager.class.getSimpleName();
    
    
    
    
    /**
     * An unchanged token saves the server call; a null stored token never equals the new one, so a
     * device with no saved token registers.
     */
    public static void pushNotificationRegistrationProcess() throws CoreException {
        String newRegistrationTokenId = registerForPushNotification();
        
        String oldToken =  PersistentManager.getGSMToken();
        
        if (!newRegistrationTokenId.equals(oldToken)) {

            registerDeviceForPushNotification(newRegistrationTokenId);
        }
    }
    
    public static String registerForPushNotification() throws CoreException {

        Context appContext = CachingManager.getAppContext();

        String uniqueAndroidId = AppUtil.getAndroidId(appContext);

        return registerForGCM(appContext, uniqueAndroidId);
    }
    
    

    /**
     * Any exception from GoogleCloudMessaging is logged and rethrown as a CoreException whose
     * message carries the cause, so callers handle a single exception type.
     */
    private static String registerForGCM(Context context, String uniqueDeviceId) throws CoreException{ 
        try {

            GoogleCloudMessaging googleCloudMessaging = GoogleCloudMessaging.getInstance(context);
            if (googleCloudMessaging == null) {
                googleCloudMessaging = GoogleCloudMessaging.getInstance(context);

            }

            // register blocks until the GCM server answers and returns the registration id.
            String registrationId = googleCloudMessaging.register("YOUR_GCM_SENDER_ID");
            Log.e(TAG, "registerGCM - successfully registered with GCM server");

            return registrationId;

        } catch (IOException ex) {
            
            Log.e(TAG, ex.getMessage());
            throw new CoreException( "IO Exception while Registering with GCM Server: " + ex.getMessage());

        } catch (Exception ex) {
           Log.e(TAG, ex.getMessage());
            throw new CoreException( "Exception while Registering with GCM Server: " + ex.getMessage());
         }

    }
    
    

    /**
     * Builds the request, calls the server and parses the reply in that order; a CoreException
     * from any step goes to ExceptionManager instead of the caller and leaves the stored token
     * unchanged, so the next run tries again.
     */
    private static void registerDeviceForPushNotification(String GSMToken) throws CoreException   {
        try {

            Class<PushNotificationResponseContainer> c = PushNotificationResponseContainer.class;

            PushNotificationRequestContainer pushNotificationRequestContainer = preparePushNotificationRequestModel(GSMToken);
            
            String requestJson = ParseManager.prepareJsonRequest(pushNotificationRequestContainer);
            
            String serviceName = AppConstants.SERVER_URL+"/core_google_devices";

            String responseJson = WebServiceManager.callWebService(serviceName, requestJson, 0, 30000);
            
            PushNotificationResponseContainer pushNotificationResponseContainer = (PushNotificationResponseContainer) ParseManager.prepareWebServiceResponseObject(c, responseJson);

        // The token is saved only on success, which is what lets
        // pushNotificationRegistrationProcess skip the call next time.
        if (pushNotificationResponseContainer.isSuccess()){
            PersistentManager.setGSMToken(GSMToken);
        }

        } catch (CoreException coreException) {

            ExceptionManager.dispatchExceptionDetails(coreException.getExceptionCode(), coreException.getMessage(),
                    coreException);

        }
    }
    
    /**
     * Fills the request with the app id, a key and the new token; ParseManager turns it into the
     * JSON body.
     */
    private static PushNotificationRequestContainer preparePushNotificationRequestModel(
            String GSMToken) {
        PushNotificationRequestContainer pushNotificationRequestContainer = new PushNotificationRequestContainer();

        pushNotificationRequestContainer.setCore_app_id(AppConstants.APP_ID);
        pushNotificationRequestContainer.setKey("YOUR_API_KEY");
        pushNotificationRequestContainer.setToken(GSMToken);

        return pushNotificationRequestContainer;

    }
    
    
    
    

}
