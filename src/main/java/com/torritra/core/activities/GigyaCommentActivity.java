/*
 * Shows the Gigya comments plugin in a fragment and wires the Gigya SDK around it. onCreate reads
 * the API key from resources and initializes the SDK through initGigya before any request is sent.
 * It then forwards a stored Facebook token to Gigya and, only on first creation, adds the comments
 * fragment. The socialize, user-info and login-UI callbacks are empty or just log, while plugin
 * events are reported to mParticle. Permission results go to the SDK first.
 */
package com.torritra.core.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.GSPluginFragment;
import com.gigya.socialize.android.event.GSLoginUIListener;
import com.gigya.socialize.android.event.GSPluginListener;
import com.gigya.socialize.android.event.GSSocializeEventListener;
import com.torritra.core.R;
import com.torritra.core.handler.MParticleHandler;
import com.torritra.core.manager.PersistentManager;

public class GigyaCommentActivity extends FragmentActivity {

    private static final String TAG = GigyaCommentActivity.class.getCanonicalName();

    private String GIGYA_API_KEY = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key has to be read before initGigya, which passes it to GSAPI.initialize.
        GIGYA_API_KEY = getResources().getString(R.string.gigya_api_key);
        setContentView(R.layout.gigya_comment_layout);
        initGigya();
        // send the FB auth token to Gigya for notifications
        String fbToken = PersistentManager.getFBToken();
        // Without a saved token the notification request is skipped. Any failure building or
        // sending the request is printed and ignored, so the screen still opens.
        if (fbToken != null){
            try{
                GSObject request = new GSObject("{\"facebook\":{\"authToken\":" + fbToken + "}}");
                GSAPI.getInstance().sendRequest("socialize.sendNotification", request, null,this);
            }catch(Exception exception){
                exception.printStackTrace();
            }

        }
        // On recreation the fragment manager restores the comments fragment already added, so
        // adding it again would stack a second copy in the container.
        if (savedInstanceState == null)
            loadComments();
    }

    /**
     * function to initialize Gigya account
     */
    public void initGigya(){
        // Initialization runs first because the listener and sendRequest calls below go through
        // the same GSAPI singleton.
        GSAPI.getInstance().initialize(this, GIGYA_API_KEY);
        //Set a default socialize event listener
        GSAPI.getInstance().setSocializeEventListener(new GSSocializeEventListener() {
            @Override
            public void onConnectionAdded(String provider, GSObject user, Object context) {

            }

            @Override
            public void onConnectionRemoved(String provider, Object context) {

            }

            @Override
            public void onLogin(String provider, GSObject user, Object context) {

            }

            @Override
            public void onLogout(Object context) {

            }
        });

        //Check if user exists
        GSAPI.getInstance().sendRequest("socialize.getUserInfo",null, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse response, Object context) {

            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Results the SDK claims end here. For any other result nothing else is done, and the
        // superclass is not called.
        if (GSAPI.getInstance().handleAndroidPermissionsResult(requestCode, permissions, grantResults)) {
            // Request was handled by SDK. Don't continue handling it in the app.
            return;
        }
    }

    /**
     * function to load comments fragment and to listen to gigya events.
     */
    public void loadComments(){
        GSObject params = new GSObject();
        params.put("categoryID", "General");
        params.put("streamID", "");
        // Builds the comments plugin for the General category, with the stream id left empty.
        GSPluginFragment pluginFragment = GSPluginFragment.newInstance("comments.commentsUI", params);
        pluginFragment.setPluginListener(new GSPluginListener() {
            @Override
            public void onLoad(GSPluginFragment frag, GSObject event) {
                //plugin was loaded successfully
            }

            @Override
            public void onEvent(GSPluginFragment frag, GSObject event) {
                // Every plugin event, whatever its type, is logged under the same CommentsPosted
                // name.
                MParticleHandler.logEventToMParticleServer("Gigya", "CommentsPosted");
            }

            @Override
            public void onError(GSPluginFragment frag, GSObject event) {
            }

        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment goes into comments_container from gigya_comment_layout, so setContentView
        // must have run before this.
        transaction.add(R.id.comments_container, pluginFragment);
        transaction.commit();
    }

    public void login(){
        // Opens the Gigya login screen with no parameters. The listener only logs close, error and
        // load, and a successful login is not acted on here.
        GSAPI.getInstance().showLoginUI(null, new GSLoginUIListener() {
            @Override
            public void onLogin(String provider, GSObject user, Object context) {

            }

            @Override
            public void onClose(boolean canceled, Object context) {
                Log.d(TAG, "Gigya loginUI was closed");
            }

            @Override
            public void onError(GSResponse response, Object context) {
                Log.d(TAG, "Gigya loginUI had an error - " + response.getErrorMessage());
            }

            @Override
            public void onLoad(Object context) {
                Log.d(TAG, "Gigya loginUI was loaded");
            }
        }, null);
    }
}
