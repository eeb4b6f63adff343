/*
 * Shows a long "offline" toast when a broadcast arrives while the device has no internet and the
 * app is visible; the intent itself is never read.
 */
package com.torritra.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.torritra.core.manager.CachingManager;
import com.torritra.core.manager.DeviceManager;

public class InternetBroadcastReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!DeviceManager.isInternetAvailableOnDevice() && CachingManager.isAppVisible()) {
			Toast.makeText(context, "You are offline now", Toast.LENGTH_LONG)
					.show();
		}
	}
}
