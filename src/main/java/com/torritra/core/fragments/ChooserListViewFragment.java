/*
 * Shows a section's channels as a vertical list and forwards each tapped position, with the
 * section, to the host activity. When the view is made, it hides the activity's category bar,
 * reads the section and channel from the arguments and installs a ChooserListViewAdapter that
 * reports taps back through AdapterInterface. The host must implement FragmentCallback, since
 * onAttach casts it.
 */
package com.torritra.core.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torritra.core.R;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.adapters.ChooserListViewAdapter;
import com.torritra.core.listeners.AdapterInterface;
import com.torritra.core.listeners.FragmentCallback;
import com.torritra.core.model.Channel;
import com.torritra.core.model.Section;

public class ChooserListViewFragment extends Fragment implements AdapterInterface {
    private RecyclerView recyclerView;
    private ChooserListViewAdapter chooserListViewAdapter;
    private FragmentCallback fragmentCallback;
    private Section section;
    private Channel channel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.chooser_listview_fragment_layout, container, false);
        initializeView(view);
        return view;
    }

    private void initializeView(View view) {
        // The bar is looked up in the activity's views, not this fragment's, so it must already
        // exist there, and nothing in this fragment shows it again.
        RelativeLayout layoutCategory = (RelativeLayout) getActivity().findViewById(R.id.layoutCategory);
        layoutCategory.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        Bundle bundle = getArguments();
        // Without arguments the RecyclerView gets neither a layout manager nor an adapter and
        // stays empty.
        if (bundle != null) {
            section = (Section) bundle.getSerializable("app_feed_section");
            channel = (Channel) bundle.getSerializable("chanel");
            chooserListViewAdapter = new ChooserListViewAdapter((HomeActivity) getActivity(), section, channel, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(chooserListViewAdapter);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement FragmentCallback fails here with ClassCastException.
        fragmentCallback = (FragmentCallback) activity;
    }

    @Override
    public void onclickChannel(int channelPosition) {
        fragmentCallback.callBackToActivity(section, channelPosition);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
