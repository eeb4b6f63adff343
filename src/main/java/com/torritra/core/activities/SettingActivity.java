/*
 * Settings screen that shows either a login row or a logout row, depending on stored
 * authentication state. One shared click listener routes taps on its text rows to login, logout, a
 * feedback mail or policy pages opened by URL. onCreate inflates the layout and wires the views.
 * onResume re-syncs the login and logout rows each time the screen returns, and resumes a login
 * flow when arriving from a notification with no dialog set. Login, logout and the dialog field
 * come from LoginActivity, which this class extends.
 */
package com.torritra.core.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torritra.core.R;
import com.torritra.core.handler.MParticleHandler;
import com.torritra.core.manager.CachingManager;
import com.torritra.core.manager.PersistentManager;
import com.torritra.core.receiver.InternetBroadcastReciever;
import com.torritra.core.util.AppUtil;

public class SettingActivity extends LoginActivity {

    private TextView textViewSettingLogin,textViewSettingFeedback,textViewSettingPrivacyPolicy,
              textViewSettingTermsAndCondition,textViewSettingVersionCode,textViewSettingLogout;
    public Toolbar toolbar;
    private IntentFilter intentFilter;
    private InternetBroadcastReciever internetBroadcastReciever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.setting_layout);
        initializeView();
    }


    /**
     * Looks up each row and the toolbar, and installs the toolbar as the action bar with an up
     * arrow. A single listener instance is attached to all six rows, so onClick must tell them
     * apart by view id. The version row gets the listener too, but it falls into the default
     * branch and does nothing.
     */
    private void initializeView(){
        textViewSettingLogin = (TextView)findViewById(R.id.textViewSettingLogIn);
        textViewSettingLogout = (TextView)findViewById(R.id.textViewSettingLogout);
        toolbar = (Toolbar) findViewById(R.id.toolbarContainer);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        textViewSettingFeedback = (TextView)findViewById(R.id.textViewSettingFeedback);
        textViewSettingPrivacyPolicy = (TextView)findViewById(R.id.textViewSettingPrivacyPolicy);
        textViewSettingTermsAndCondition = (TextView)findViewById(R.id.textViewSettingTermsAndCondition);
        textViewSettingVersionCode = (TextView)findViewById(R.id.textViewSettingVersionCode);

        SettingOnClickListener settingOnClickListener = new SettingOnClickListener();
        textViewSettingLogin.setOnClickListener(settingOnClickListener);
        textViewSettingLogout.setOnClickListener(settingOnClickListener);
        textViewSettingFeedback.setOnClickListener(settingOnClickListener);
        textViewSettingPrivacyPolicy.setOnClickListener(settingOnClickListener);
        textViewSettingTermsAndCondition.setOnClickListener(settingOnClickListener);
        textViewSettingVersionCode.setOnClickListener(settingOnClickListener);

        // The version text comes from AppUtil and is set only once, at creation.
        textViewSettingVersionCode.setText(AppUtil.getAppVersion());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only in onCreate, so a login or logout finished on another
        // screen shows up when the user comes back.
        handleViewsAccordingAuthentication(this);
        // The login flow starts only when the inherited dialog field is null, so a resume while a
        // dialog is set does not start another one.
        if(CachingManager.isComingFromNotification()&&dialog==null) {
            handleLoginFlow(this);
        }
    }

    /**
     * Takes the activity as a parameter instead of using this, so any caller holding a
     * SettingActivity can refresh it; afterwards exactly one of the two rows is visible.
     */
    public void handleViewsAccordingAuthentication(SettingActivity settingActivity) {
        if(PersistentManager.isUserAuthenticationDone()) {
            settingActivity.showLogout();
        }else{
            settingActivity.showLogin();
        }
    }
     public void showLogout() {
            textViewSettingLogin.setVisibility(View.GONE);
            textViewSettingLogout.setVisibility(View.VISIBLE);
    }
    public void showLogin() {
            textViewSettingLogin.setVisibility(View.VISIBLE);
            textViewSettingLogout.setVisibility(View.GONE);
    }

    /**
     * Builds a send intent aimed by explicit class name at one mail app's compose screen, with
     * recipient, subject and body prefilled. Because the component is fixed, startActivity needs
     * that component to be present on the device.
     */
    private void handleClickOnFeedback() {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{
                "feedback@example.com"
        });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback for CoreApp");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Please enter your feedback here:");
        startActivity(emailIntent);
    }

    /**
     * Dispatches by view id. Logout runs the inherited logout handling first, then logs a LogOut
     * event under category App.
     */
    private class SettingOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            int viewId =  v.getId();
            switch (viewId){
                case R.id.textViewSettingLogIn:
                    handleLoginFlow(SettingActivity.this);
                    break;

                case R.id.textViewSettingLogout:
                    handleClickOnLogout(SettingActivity.this);
                    MParticleHandler.logEventToMParticleServer("App", "LogOut");
                    break;
                case R.id.textViewSettingFeedback:
                    handleClickOnFeedback();
                    break;
                case R.id.textViewSettingPrivacyPolicy:
                    AppUtil.openIntentForURL(SettingActivity.this, "http://policies.example/privacy");
                    break;
                case R.id.textViewSettingTermsAndCondition:
                    AppUtil.openIntentForURL(SettingActivity.this,"http://policies.example/terms");
                    break;
                default:
                    break;
            }


        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow goes through the same onBackPressed path, so it also sets
            // RESULT_OK before the activity closes.
            case android.R.id.home:
                onBackPressed();

                finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // set before finishing, as finish hands the result to the caller
        setResult(RESULT_OK);
        super.onBackPressed();
    }

}
