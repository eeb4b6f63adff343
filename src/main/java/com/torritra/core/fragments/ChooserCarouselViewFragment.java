/*
 * Shows a section's channels as a horizontally paged carousel that opens on the channel passed in
 * the arguments and resizes page images as the user swipes. initializeView reads the section and
 * channel from the arguments. setAdapter then finds the starting index, sets the pager padding for
 * the current orientation, registers this fragment as the page-change listener and installs the
 * adapter. While the user scrolls, onPageScrolled resizes the outgoing and incoming item fragments
 * and refreshes the title, locked and sponsored labels. When scrolling settles,
 * onPageScrollStateChanged snaps the sizes to their end values, and on every state change it
 * passes the current channel to the hosting HomeActivity. The adapter reports channel taps back
 * through AdapterInterface, and they are forwarded to the host activity through FragmentCallback.
 */
package com.torritra.core.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritra.core.R;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.adapters.ChooserCarouselViewAdapter;
import com.torritra.core.listeners.AdapterInterface;
import com.torritra.core.listeners.FragmentCallback;
import com.torritra.core.model.Channel;
import com.torritra.core.model.Section;
import com.torritra.core.util.AppUtil;

import java.util.List;

public class ChooserCarouselViewFragment extends Fragment implements AdapterInterface, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private FragmentCallback fragmentCallback;
    private ChooserCarouselViewAdapter chooserCarouselViewAdapter;
    private Section section;
    private Channel channel;
    private Bundle savedInstanceState;
    private TextView articleTitle;
    private TextView textViewSponsored;
    private TextView textViewFeedStatus;
    private boolean isPortrait = false;
    /**
     * Size drop across one full page of scroll, used by the scaling in both onPageScrolled and
     * onPageScrollStateChanged.
     */
    private static final float MIN_SCALE = 0.2F;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Records the orientation once, at attach time.
        isPortrait = AppUtil.isDeviceInPortraitView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chooser_carousel_view_fragment, container, false);
        initializeView(view);
        return view;

    }

    /**
     * The adapter calls this with the tapped page index, and the host receives the whole section
     * along with that index.
     */
    @Override
    public void onclickChannel(int channelPosition) {
        fragmentCallback.callBackToActivity(section, channelPosition);
    }

    private void initializeView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.chooser_pager);

        // The labels, section, channel and adapter are set up only when arguments exist, and the
        // keys "app_feed_section" and "chanel" must match the ones the creator put in the bundle.
        Bundle bundle = getArguments();
        if (bundle != null) {
            articleTitle = (TextView) view.findViewById(R.id.articleTitle);
            textViewSponsored = (TextView) view.findViewById(R.id.textViewSponsored);
            textViewFeedStatus = (TextView) view.findViewById(R.id.textViewFeedStatus);
            section = (Section) bundle
                    .getSerializable("app_feed_section");
            channel = (Channel) bundle
                    .getSerializable("chanel");

            // With no channel, the title keeps whatever text the layout gives it.
            if (channel != null)
                articleTitle.setText(channel.getTitle());
            setAdapter();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FragmentCallback, or this cast throws
        // ClassCastException during attach.
        fragmentCallback = (FragmentCallback) activity;
    }

    /**
     * Linear scan comparing identifiers without regard to case, which returns the first match. For
     * identifiers "a", "B", "c" and a channel "b", the result is 1. It returns 0 when the section
     * or channel is null, the list is empty or nothing matches.
     */
    private int getCurrentChannelPosition() {
        int position = 0;
        if (section != null && channel != null) {
            List<Channel> channels = section.getChannels();
            if (channels == null || channels.isEmpty())
                return position;
            int channelsSize = channels.size();
            for (int i = 0; i < channelsSize; i++) {
                Channel sectionChannel = channels.get(i);
                if (channel.getIdentifier().equalsIgnoreCase(
                        sectionChannel.getIdentifier())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In landscape all three labels are hidden on each resume, and in portrait their
        // visibility is left as it is.
        if (!AppUtil.isDeviceInPortraitView()){
            textViewSponsored.setVisibility(View.GONE);
            textViewFeedStatus.setVisibility(View.GONE);
            articleTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Shrink the outgoing page and grow the incoming one while scrolling
        ChooserCarouselItemFragment currentFragment = (ChooserCarouselItemFragment)
                ((ChooserCarouselViewAdapter) viewPager.getAdapter()).getRegisteredFragment(position);
        // The outgoing page shrinks from 1.0 towards 0.8 (offset 0.5 gives 0.9). The incoming page
        // grows from 0.8 to 1.0, so both pages are 0.9 halfway through. The 0.8 below is
        // 1 - MIN_SCALE; change them together.
        float scale = 1f - positionOffset * MIN_SCALE;
        if (currentFragment != null)
            currentFragment.scaleImage(scale);

        // The last page has no neighbour to grow. With 5 pages at position 4, this block is
        // skipped.
        if (position + 1 < viewPager.getAdapter().getCount()) {
            ChooserCarouselItemFragment nextFragment = (ChooserCarouselItemFragment)
                    ((ChooserCarouselViewAdapter) viewPager.getAdapter()).getRegisteredFragment(position + 1);
            scale = 0.8f + positionOffset * MIN_SCALE;
            if (nextFragment != null)
                nextFragment.scaleImage(scale);
        }

        // The labels follow getCurrentItem rather than the scrolled position, and that pager index
        // is used directly as an index into section.getChannels().
        Channel currentChannel = section.getChannels().get(viewPager.getCurrentItem());
        articleTitle.setText(section.getChannels().get(viewPager.getCurrentItem()).getTitle());
        if (AppUtil.isDeviceInPortraitView()){
            // "LOCKED" appears only for a channel that is locked and not purchased.
            if (currentChannel.isLocked() && !currentChannel.isPurchased()) {
                textViewFeedStatus.setText("LOCKED");
            } else {
                textViewFeedStatus.setText("");
            }
            if (currentChannel.isSponsored()) {
                textViewSponsored.setVisibility(View.VISIBLE);
                textViewSponsored.setText("SPONSORED");
            } else {
                textViewSponsored.setVisibility(View.GONE);
            }
        } else {
            textViewSponsored.setVisibility(View.GONE);
            textViewFeedStatus.setVisibility(View.GONE);
            articleTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty because the resizing and label updates happen in onPageScrolled and
     * onPageScrollStateChanged.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The channel is read before the state check, so handleLockedFeed below gets the current
        // channel on every state change, not only on idle.
        Channel currentChannel = section.getChannels().get(viewPager.getCurrentItem());
        // Once idle, the current page is set to full size and the next one to 0.8 (1 - MIN_SCALE),
        // which matches where onPageScrolled leaves them at the end of a swipe.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            ChooserCarouselItemFragment currentFragment = (ChooserCarouselItemFragment)
                    ((ChooserCarouselViewAdapter) viewPager.getAdapter()).getRegisteredFragment(viewPager.getCurrentItem());
            if (currentFragment != null)
                currentFragment.scaleImage(1f);

            if (viewPager.getCurrentItem() + 1 < viewPager.getAdapter().getCount()) {
                ChooserCarouselItemFragment nextFragment = (ChooserCarouselItemFragment)
                        ((ChooserCarouselViewAdapter) viewPager.getAdapter()).getRegisteredFragment(viewPager.getCurrentItem() + 1);
                if (nextFragment != null)
                    nextFragment.scaleImage(0.8f);
            }
        }
        ((HomeActivity) getActivity()).handleLockedFeed(currentChannel);
    }

    private void setAdapter() {
        // The start index is computed first and applied only after setAdapter, because
        // setCurrentItem has no effect while the pager has no adapter.
        int position = getCurrentChannelPosition();
        setViewPagerDimension();
        viewPager.addOnPageChangeListener(this);
        chooserCarouselViewAdapter = new ChooserCarouselViewAdapter(getChildFragmentManager(), section, channel, this);
        viewPager.setAdapter(chooserCarouselViewAdapter);
        viewPager.setCurrentItem(position);
    }

    /**
     * clipToPadding false lets neighbouring pages show inside the side padding. Portrait uses 100
     * px sides and a 50 px gap, and landscape uses 250 px sides and a 10 px gap. ViewPager raises
     * an offscreen limit below 1 to 1.
     */
    private void setViewPagerDimension() {
        if (AppUtil.isDeviceInPortraitView()) {
            viewPager.setClipToPadding(false);
            viewPager.setPageMargin(50);
            viewPager.setPadding(100, 8, 100, 8);
            viewPager.setOffscreenPageLimit(0);
        } else {
            viewPager.setClipToPadding(false);
            viewPager.setPageMargin(10);
            viewPager.setPadding(250, 8, 250, 8);
            viewPager.setOffscreenPageLimit(0);
        }
    }
}
