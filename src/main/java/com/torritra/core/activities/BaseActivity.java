/*
 * Serves as the shared parent activity. On create it builds a connectivity broadcast receiver and
 * an IntentFilter for the network-change action. On resume and pause it logs the free heap and
 * flips the app-visible flag in CachingManager. The toolbar Up item closes the screen with a
 * backward slide animation. Subclasses that override these callbacks need to keep calling super so
 * the visibility flag stays in step.
 */
package com.torritra.core.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import com.torritra.core.R;
import com.torritra.core.manager.CachingManager;
import com.torritra.core.receiver.InternetBroadcastReciever;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate together with intentFilter, which matches only the connectivity-change
     * action.
     */
    public InternetBroadcastReciever internetBroadcastReciever;
    public IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        internetBroadcastReciever = new InternetBroadcastReciever();
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Runtime rt = Runtime.getRuntime();
        long freeMemory = rt.freeMemory();
        Log.v("onCreate", "maxMemory:" + Long.toString(freeMemory));
        // Paired with the false set in onPause, so the flag follows whichever BaseActivity is
        // between resume and pause.
        CachingManager.setIsAppVisible(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is handled like Back: the activity finishes and the back-slide animations
                // replace the default transition. Any other item falls through to the superclass.
                finish();
                overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
                result= true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Runtime rt = Runtime.getRuntime();
        long freeMemory = rt.freeMemory();
        Log.v("onCreate", "maxMemory:" + Long.toString(freeMemory));
        CachingManager.setIsAppVisible(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
