/*
 * Shows a section's channels as a RecyclerView list for choosing a feed. Each bind recomputes
 * whether the channel is accessible and stores the result on the channel as its purchased flag. It
 * then shows LOCKED for locked channels that are not purchased, bolds and marks the row of the
 * current channel, and shows a SPONSORED tag when flagged. Special channels and the fallback cases
 * ask IAPQueryManager about the channel's IAP identifier. A purchased all-access subscription or a
 * cached duration unlock grants access without a query. A tap passes the row position to
 * adapterInterface and logs an event.
 */
package com.torritra.core.adapters;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.core.R;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.handler.MParticleHandler;
import com.torritra.core.listeners.AdapterInterface;
import com.torritra.core.manager.CachingManager;
import com.torritra.core.manager.IAPQueryManager;
import com.torritra.core.manager.PersistentManager;
import com.torritra.core.model.Channel;
import com.torritra.core.model.ChannelAccess;
import com.torritra.core.model.IAP;
import com.torritra.core.model.Section;
import com.torritra.core.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooserListViewAdapter extends RecyclerView.Adapter<ChooserListViewAdapter.ChooserListViewHolder> {

    private HomeActivity homeActivityContext;
    private ArrayList<Channel> channels;
    private Channel currentChanel;
    private AdapterInterface adapterInterface;


    public ChooserListViewAdapter(HomeActivity homeActivityContext, Section section,
                                  Channel currentChanel, AdapterInterface adapterInterface) {
        this.homeActivityContext = homeActivityContext;
        this.channels = (ArrayList<Channel>) section.getChannels();
        this.currentChanel = currentChanel;
        this.adapterInterface = adapterInterface;
    }

    @Override
    public ChooserListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_chooser_items, parent, false);
        return new ChooserListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChooserListViewHolder holder, int position) {

        final Channel channel = channels.get(position);
        // Accessibility is recomputed on every bind, so the row reflects PersistentManager,
        // CachingManager and IAP status at the moment it is bound, not when the adapter was built.
        channel.setPurchased(findChannelAccessibility(channel));
        if (AppUtil.isNotNull(channel)) {

            String label = channel.getTitle();
            holder.textViewFeedTitle.setText(label);
            Boolean isLocked = channel.isLocked();
            // An unlocked channel never shows LOCKED, whatever its purchased flag.
            if (isLocked && !channel.isPurchased()) {
                holder.textViewFeedStatus.setText("LOCKED");
            } else {
                holder.textViewFeedStatus.setText("");
            }

            // Compares identifiers rather than references, so a separate Channel object for the
            // same feed still counts as current.
            if(channel.getIdentifier().equals(currentChanel.getIdentifier())){
                holder.textViewFeedTitle.setTypeface(Typeface.DEFAULT_BOLD);
                holder.imageSelected.setVisibility(View.VISIBLE);
            }else{
                // Both branches set typeface and visibility because holders are recycled; without
                // the reset a row could keep a previous row's highlight.
                holder.textViewFeedTitle.setTypeface(Typeface.DEFAULT);
                holder.imageSelected.setVisibility(View.GONE);
            }

            boolean isSponsored = channel.isSponsored();
            if (isSponsored) {

                holder.textViewSponsored.setVisibility(View.VISIBLE);
                holder.textViewSponsored.setText("SPONSORED");

            } else {

                holder.textViewSponsored.setVisibility(View.GONE);
            }
        }
    }

    private boolean findChannelAccessibility(Channel channel) {

        // Starts as accessible; only the locked branches can turn it false.
        boolean isAccessible = true;
        if (channel.isLocked()) {

            boolean isSpecial = channel.isSpecial();
            // Special channels need their own IAP purchase; the subscription and duration-unlock
            // checks below never apply to them.
            if (isSpecial) {
                isAccessible = queryIAPIsPurchasedOrNot(channel);
            } else {
                boolean isSubscriptionAllAccess = PersistentManager.isSubscriptionAllAccess();
                // With all-access mode, a purchased subscription grants access outright; only
                // without one does the per-channel IAP decide.
                if (isSubscriptionAllAccess) {
                    boolean subscriptionPurchased = PersistentManager.isSubscriptionPurchased();
                    if (!subscriptionPurchased) {
                        isAccessible = queryIAPIsPurchasedOrNot(channel);
                    }
                } else {
                    // Without all-access mode, a channel whose identifier is in the cached
                    // duration unlocks is accessible; an empty list or an identifier not listed
                    // falls back to the IAP query.
                    List<String> unlockedDurationIdentifiers = CachingManager.getUnlockedDurationIdentifiers();
                    if (AppUtil.isListEmpty(unlockedDurationIdentifiers) || !unlockedDurationIdentifiers.contains(channel.getIdentifier())) {
                        isAccessible = queryIAPIsPurchasedOrNot(channel);
                    }
                }
            }
        } else {
            // An unlocked channel keeps whatever purchased flag it already carries.
            isAccessible = channel.isPurchased();
        }
        return isAccessible;
    }

    private boolean queryIAPIsPurchasedOrNot(Channel channel) {
        // A missing access object or IAP leaves the answer false, so such a locked channel counts
        // as not purchased.
        boolean isPurchased = false;
        ChannelAccess access = channel.getAccess();
        if (access != null) {
            IAP iap = access.getIap();
            if (iap != null) {
                String identifier = iap.getIdentifier();
                isPurchased = IAPQueryManager.getInstance(null).queryChannelIAPStatus(identifier);
            }
        }
        return isPurchased;
    }


    @Override
    public int getItemCount() {
        return channels.size();
    }


    /**
     * Holds the four views of one row; the whole row is the click target.
     */
    class ChooserListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textViewFeedTitle;
        public TextView textViewFeedStatus;
        public ImageView imageSelected;
        public TextView textViewSponsored;

        public ChooserListViewHolder(View itemView) {
            super(itemView);

            textViewFeedTitle = (TextView) itemView.findViewById(R.id.textViewFeedTitle);
            textViewFeedStatus = (TextView) itemView.findViewById(R.id.textViewFeedStatus);
            imageSelected = (ImageView) itemView.findViewById(R.id.imageSelected);
            textViewSponsored = (TextView) itemView.findViewById(R.id.textViewSponsored);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            adapterInterface.onclickChannel(position);
            MParticleHandler.logEventToMParticleServer("Content", "FeedOpen");
        }
    }
}
