/*
 * Shows the subscription choices from the cached app feed, or an active-subscription panel when a
 * purchase is already recorded, and starts a purchase when a price is tapped. initializeView binds
 * every view, then fills rows from the feed's subscription list through updateViewOfMembership.
 * The subscription marked default also fills the separate free-trial row through
 * setDefaultViewFreeTrial. Each price view carries its IAP in its view tag, and onClick reads that
 * tag back and hands it to handlePurchaseSubsClick. That method picks a purchase manager by
 * comparing installerPackage with two package names.
 */
package com.torritra.core.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.core.R;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.manager.CachingManager;
import com.torritra.core.manager.GoogleAppPurchaseManager;
import com.torritra.core.manager.PersistentManager;
import com.torritra.core.manager.SampleIapManager;
import com.torritra.core.model.AppAccess;
import com.torritra.core.model.AppFeed;
import com.torritra.core.model.IAP;
import com.torritra.core.model.Subscription;
import com.torritra.core.util.AppUtil;
import com.torritra.core.util.UiUtil;

import java.util.List;

public class MembershipFragment extends Fragment implements View.OnClickListener {

    /**
     * Slot 1 has only a left label, which holds the free-trial text. Slots 2 to 5 hold the
     * duration in the left label, and their right label is made visible only for the default
     * subscription.
     */
    private TextView textViewSubsLeftLabel1, textViewSubsLeftLabel2, textViewSubsLeftLabel3, textViewSubsLeftLabel4, textViewSubsLeftLabel5;
    private TextView textViewSubsRightLabel2, textViewSubsRightLabel3, textViewSubsRightLabel4, textViewSubsRightLabel5;
    private TextView textViewSubsPrice1, textViewSubsPrice2, textViewSubsPrice3, textViewSubsPrice4, textViewSubsPrice5;
    private RelativeLayout relativeLayoutSubsContainer1, relativeLayoutSubsContainer2, relativeLayoutSubsContainer3, relativeLayoutSubsContainer4, relativeLayoutSubsContainer5;
    private RelativeLayout relativeLayoutSubsRootContainer, relativeLayoutSubsRootContainerForActiveSub;

    private TextView textViewMembershipPrivacyPolicy, textViewMembershipTermsOfUse, textViewMembershipOptions, textViewSubscriptionInfo;

    /**
     * Package name compared in handlePurchaseSubsClick. In the shown code it is set only here, so
     * the first branch there is the one taken.
     */
    private String installerPackage = "com.android.vending";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.membership_subs_layout, container, false);
        initializeView(view);

        return view;
    }

    private void initializeView(View view) {
        relativeLayoutSubsContainer1 = (RelativeLayout) view.findViewById(R.id.relativeLayoutSubsContainer1);
        relativeLayoutSubsContainer2 = (RelativeLayout) view.findViewById(R.id.relativeLayoutSubsContainer2);
        relativeLayoutSubsContainer3 = (RelativeLayout) view.findViewById(R.id.relativeLayoutSubsContainer3);
        relativeLayoutSubsContainer4 = (RelativeLayout) view.findViewById(R.id.relativeLayoutSubsContainer4);
        relativeLayoutSubsContainer5 = (RelativeLayout) view.findViewById(R.id.relativeLayoutSubsContainer5);
        relativeLayoutSubsRootContainerForActiveSub = (RelativeLayout) view.findViewById(R.id.relativeLayoutSubsRootContainerForActiveSub);
        relativeLayoutSubsRootContainer = (RelativeLayout) view.findViewById(R.id.relativeLayoutSubsRootContainer);

        textViewSubsPrice1 = (TextView) view.findViewById(R.id.textViewSubsPrice1);
        textViewSubsPrice2 = (TextView) view.findViewById(R.id.textViewSubsPrice2);
        textViewSubsPrice3 = (TextView) view.findViewById(R.id.textViewSubsPrice3);
        textViewSubsPrice4 = (TextView) view.findViewById(R.id.textViewSubsPrice4);
        textViewSubsPrice5 = (TextView) view.findViewById(R.id.textViewSubsPrice5);
        textViewSubsLeftLabel1 = (TextView) view.findViewById(R.id.textViewSubsLeftLabel1);
        textViewSubsLeftLabel2 = (TextView) view.findViewById(R.id.textViewSubsLeftLabel2);
        textViewSubsLeftLabel3 = (TextView) view.findViewById(R.id.textViewSubsLeftLabel3);
        textViewSubsLeftLabel4 = (TextView) view.findViewById(R.id.textViewSubsLeftLabel4);
        textViewSubsLeftLabel5 = (TextView) view.findViewById(R.id.textViewSubsLeftLabel5);
        textViewSubsRightLabel2 = (TextView) view.findViewById(R.id.textViewSubsRightLabel2);
        textViewSubsRightLabel3 = (TextView) view.findViewById(R.id.textViewSubsRightLabel3);
        textViewSubsRightLabel4 = (TextView) view.findViewById(R.id.textViewSubsRightLabel4);
        textViewSubsRightLabel5 = (TextView) view.findViewById(R.id.textViewSubsRightLabel5);

        textViewMembershipPrivacyPolicy = (TextView) view.findViewById(R.id.textViewMembershipPrivacyPolicy);
        textViewMembershipTermsOfUse = (TextView) view.findViewById(R.id.textViewMembershipTermsOfUse);
        textViewMembershipOptions = (TextView) view.findViewById(R.id.textViewMembershipOptions);
        textViewSubscriptionInfo = (TextView) view.findViewById(R.id.textViewSubscriptionInfo);

        // A null feed leaves the options title unchanged and, unless a purchase is recorded, adds
        // no subscription rows.
        AppFeed appFeed = CachingManager.getAppFeed();
        AppAccess appAccess = null;
        if (appFeed != null) {
            appAccess = appFeed.getAccess();
            // For a subscription title of "Premium", this shows "Premium options".
            textViewMembershipOptions.setText(appFeed.getSubscriptionTitle() + " " + "options");
        }

        // A recorded purchase takes priority, so no subscription rows are filled even when the
        // feed lists subscriptions.
        if (PersistentManager.isSubscriptionPurchased()) {
            setSubscriptionActive();
        } else {
            if (appAccess != null) {
                List<Subscription> subscriptions = appAccess.getSubscriptions();
                if (!AppUtil.isListEmpty(subscriptions)) {
                    int size = subscriptions.size();
                    // The loop index is the list position, not a count of shown rows. A null entry
                    // at position 1 leaves slot 3 hidden, and the entry at position 2 still goes
                    // to slot 4.
                    for (int i = 0; i < size; i++) {
                        Subscription subscription = subscriptions.get(i);
                        if (subscription != null) {
                            updateViewOfMembership(i, subscription);
                        }
                    }
                }
            }
        }
        // The price views get their listener only when a row is filled, but these two links are
        // always clickable.
        textViewMembershipPrivacyPolicy.setOnClickListener(this);
        textViewMembershipTermsOfUse.setOnClickListener(this);
    }

    /**
     * Fills slot 1 with the free-trial text for the default subscription and tags its price view
     * with the same IAP. Tapping it therefore buys that subscription. If several subscriptions are
     * marked default, the last one processed overwrites this slot.
     */
    private void setDefaultViewFreeTrial(Subscription subscription) {
        int freeTrial = subscription.getFreeTrial();
        String textFreeTrial = AppUtil.getFreeTrialText(freeTrial);
        textViewSubsLeftLabel1.setText(textFreeTrial);
        relativeLayoutSubsContainer1.setVisibility(View.VISIBLE);
        textViewSubsPrice1.setTag(subscription.getIap());
        textViewSubsPrice1.setOnClickListener(this);
    }

    /**
     * Maps list position 0 to 3 onto slots 2 to 5. Positions 4 and above fall through every branch
     * and get no row. A subscription with a null IAP is skipped entirely, including its default
     * marking.
     */
    private void updateViewOfMembership(int index, Subscription subscription) {
        int dur = subscription.getDuration();
        String durIntro = AppUtil.getDurationStringForMembership(dur);

        IAP iap = subscription.getIap();
        if (iap != null) {
            // The float is concatenated as is, so a price of 4.99f shows as "$ 4.99" and 5.0f
            // shows as "$ 5.0".
            float price = iap.getPrice();
            if (index == 0) {
                relativeLayoutSubsContainer2.setVisibility(View.VISIBLE);
                textViewSubsLeftLabel2.setText(durIntro);
                textViewSubsPrice2.setText("$ " + price);
                textViewSubsPrice2.setTag(iap);
                textViewSubsPrice2.setOnClickListener(this);
                // The right label is shown only in the default's own slot. The free-trial slot is
                // shared by whichever subscription is default.
                if (subscription.isDefault()) {
                    textViewSubsRightLabel2.setVisibility(View.VISIBLE);
                    setDefaultViewFreeTrial(subscription);
                }
            } else if (index == 1) {
                relativeLayoutSubsContainer3.setVisibility(View.VISIBLE);
                textViewSubsLeftLabel3.setText(durIntro);
                textViewSubsPrice3.setText("$ " + price);
                textViewSubsPrice3.setTag(iap);
                textViewSubsPrice3.setOnClickListener(this);
                if (subscription.isDefault()) {
                    textViewSubsRightLabel3.setVisibility(View.VISIBLE);
                    setDefaultViewFreeTrial(subscription);
                }
            } else if (index == 2) {
                relativeLayoutSubsContainer4.setVisibility(View.VISIBLE);
                textViewSubsLeftLabel4.setText(durIntro);
                textViewSubsPrice4.setText("$ " + price);
                textViewSubsPrice4.setTag(iap);
                textViewSubsPrice4.setOnClickListener(this);
                if (subscription.isDefault()) {
                    textViewSubsRightLabel4.setVisibility(View.VISIBLE);
                    setDefaultViewFreeTrial(subscription);
                }
            } else if (index == 3) {
                relativeLayoutSubsContainer5.setVisibility(View.VISIBLE);
                textViewSubsLeftLabel5.setText(durIntro);
                textViewSubsPrice5.setText("$ " + price);
                textViewSubsPrice5.setTag(iap);
                textViewSubsPrice5.setOnClickListener(this);
                if (subscription.isDefault()) {
                    textViewSubsRightLabel5.setVisibility(View.VISIBLE);
                    setDefaultViewFreeTrial(subscription);
                }
            }
        }
    }

    /**
     * Dispatches by view id. The five price ids share one path because each price view carries its
     * purchase data in its tag.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.textViewSubsPrice1:
            case R.id.textViewSubsPrice2:
            case R.id.textViewSubsPrice3:
            case R.id.textViewSubsPrice4:
            case R.id.textViewSubsPrice5:
                // The tag was set to the subscription's IAP when the row was filled, so the cast
                // matches what updateViewOfMembership and setDefaultViewFreeTrial stored.
                IAP iap = (IAP) v.getTag();
                handlePurchaseSubsClick(iap);
                break;
            case R.id.textViewMembershipPrivacyPolicy:
                AppUtil.openIntentForURL(getActivity(), "http://app-host.example/core/privacy");
                break;
            case R.id.textViewMembershipTermsOfUse:
                AppUtil.openIntentForURL(getActivity(), "http://app-host.example/core/terms");
                break;
        }
    }

    /**
     * The purchase is started only if installerPackage matches one of the two names. Any other
     * value does nothing.
     */
    private void handlePurchaseSubsClick(IAP iap) {
        if (installerPackage.equals("com.android.vending")) {
            GoogleAppPurchaseManager googleAppPurchaseManager = GoogleAppPurchaseManager.getInstance();
            boolean isSetUpComplete = googleAppPurchaseManager.isSetUpComplete();
            if (isSetUpComplete) {
                // "subs" is passed as the purchase type, with the hosting activity used to launch
                // the flow.
                googleAppPurchaseManager.startPurchaseFlow("subs", iap, getActivity());
            } else {
                // If the manager's setup has not completed, no purchase is attempted and only a
                // toast is shown.
                UiUtil.showToast("Setup not completed");
            }
        } else if (installerPackage.equals("com.amazon.venezia")) {
            SampleIapManager sampleIapManager = SampleIapManager.getInstance();
            // The cast requires the host activity to be a HomeActivity.
            sampleIapManager.startPurchaseFlow(iap, ((HomeActivity) getActivity()));
        }


    }

    /**
     * Reveals the active-subscription panel and hides the info text and all five option slots.
     */
    private void setSubscriptionActive() {
        relativeLayoutSubsRootContainerForActiveSub.setVisibility(View.VISIBLE);
        textViewSubscriptionInfo.setVisibility(View.GONE);

        // INVISIBLE keeps the slots' space in the layout, while the info text set to GONE gives up
        // its space.
        relativeLayoutSubsContainer1.setVisibility(View.INVISIBLE);
        relativeLayoutSubsContainer2.setVisibility(View.INVISIBLE);
        relativeLayoutSubsContainer3.setVisibility(View.INVISIBLE);
        relativeLayoutSubsContainer4.setVisibility(View.INVISIBLE);
        relativeLayoutSubsContainer5.setVisibility(View.INVISIBLE);

    }


}
