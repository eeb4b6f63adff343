package com.gigya.socialize.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.event.GSPluginListener;

/**
 * Stand-in for the Gigya socialize SDK's GSPluginFragment: a plain fragment that shows the text
 * "Comments" in place of the web plugin. It keeps the plugin name, parameters and listener, and
 * raises no plugin events. Not the real SDK.
 */
public class GSPluginFragment extends Fragment {

    private String plugin;
    private GSObject params;
    private GSPluginListener pluginListener;

    public static GSPluginFragment newInstance(String plugin, GSObject params) {
        GSPluginFragment fragment = new GSPluginFragment();
        fragment.plugin = plugin;
        fragment.params = params;
        return fragment;
    }

    public void setPluginListener(GSPluginListener pluginListener) {
        this.pluginListener = pluginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(inflater.getContext());
        textView.setText("Comments");
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
