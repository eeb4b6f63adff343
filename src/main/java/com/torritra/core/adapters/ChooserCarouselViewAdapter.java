/*
 * Feeds a ViewPager with one ChooserCarouselItemFragment per channel of a section, each built from
 * a Bundle holding that channel and its index. As a FragmentStatePagerAdapter, it destroys pages
 * that leave the pager and keeps only their saved state. registeredFragments maps positions to the
 * fragments attached between instantiateItem and destroyItem. The channel list is taken from the
 * section once, in the constructor.
 */
package com.torritra.core.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.torritra.core.fragments.ChooserCarouselItemFragment;
import com.torritra.core.listeners.AdapterInterface;
import com.torritra.core.model.Channel;
import com.torritra.core.model.Section;

import java.util.ArrayList;

public class ChooserCarouselViewAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Channel> channels;
    SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private Channel currentChanel;
    private AdapterInterface adapterInterface;

    public ChooserCarouselViewAdapter(FragmentManager fragmentManager, Section section,
                                      Channel currentChanel, AdapterInterface adapterInterface) {
        super(fragmentManager);
        // The cast needs getChannels to return an ArrayList; any other List type throws
        // ClassCastException here.
        this.channels = (ArrayList<Channel>) section.getChannels();
        this.currentChanel = currentChanel;
        this.adapterInterface =adapterInterface;
    }


    @Override
    public int getCount() {
        // A null channel list counts as empty, giving a pager with no pages.
        return channels != null && !channels.isEmpty() ? channels.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return startNewCarouselItemFragment(position, channels);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Records the attached page so getRegisteredFragment can return it until destroyItem
        // removes it.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    private Fragment startNewCarouselItemFragment(int position, ArrayList<Channel> channels) {
        final Bundle bundle = new Bundle();
        final ChooserCarouselItemFragment carouselItemFragment = new ChooserCarouselItemFragment();
        // Each page carries only its own channel, unlike the article carousel, which passes the
        // whole list.
        bundle.putSerializable("chanel", channels.get(position));
        bundle.putSerializable("position", position);
        carouselItemFragment.setArguments(bundle);
        return carouselItemFragment;
    }
}
