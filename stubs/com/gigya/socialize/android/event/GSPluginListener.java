package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSPluginFragment;

/**
 * Stand-in for the Gigya socialize SDK's GSPluginListener: told when a plugin loads, raises an
 * event or fails. Not the real SDK.
 */
public interface GSPluginListener {

    void onLoad(GSPluginFragment pluginFragment, GSObject event);

    void onEvent(GSPluginFragment pluginFragment, GSObject event);

    void onError(GSPluginFragment pluginFragment, GSObject error);
}
