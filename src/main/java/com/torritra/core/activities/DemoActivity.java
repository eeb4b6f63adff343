package com.torritra.core.activities;

import android.content.Intent;
import android.os.Bundle;

import com.torritra.core.manager.CachingManager;

/**
 * Opened when a logged-out user taps Save on an article notification. It marks the login as
 * coming from the notification and brings the user into the app through the splash, since the
 * process may have just started; HomeActivity.onResume then sees the flag and opens the log-in.
 */
public class DemoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CachingManager.setIsComingFromNotification(true);
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
