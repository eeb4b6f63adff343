/*
 * Runs the main screen: a row of bottom tabs built from the cached AppFeed, a banner pager that
 * swipes by itself, a fragment container, and a locked-feed panel that offers a one-off in-app
 * purchase and/or a default subscription. onCreate restores the saved fields or takes the feed and
 * default channel from CachingManager. initializeView then builds the tabs, which pick
 * currentSection and tag, sets up the banner, and opens either a chooser fragment or the section's
 * regular layout. Tab clicks, chooser callbacks and onResume all go through handleSection,
 * setDefaultFragment and handleLockedFeed. These share the fields tag, currentSection,
 * currentChannel, isCategoryOn and sectionCurrentChannel. Purchases start from the price views and
 * finish in onActivityResult, which rebuilds the lock panel or calls unlockFeed.
 */
package com.torritra.core.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.gms.common.api.GoogleApiClient;
import com.torritra.core.R;
import com.torritra.core.adapters.BannerViewPagerAdapter;
import com.torritra.core.fragments.CardViewFragment;
import com.torritra.core.fragments.CarouselViewFragment;
import com.torritra.core.fragments.ChooserCarouselViewFragment;
import com.torritra.core.fragments.ChooserListViewFragment;
import com.torritra.core.fragments.EdgeViewFragment;
import com.torritra.core.fragments.ListViewFragment;
import com.torritra.core.fragments.MembershipFragment;
import com.torritra.core.fragments.MosaicViewFragment;
import com.torritra.core.fragments.SaveItemFragment;
import com.torritra.core.handler.MParticleHandler;
import com.torritra.core.listeners.AdapterInterface;
import com.torritra.core.listeners.FragmentCallback;
import com.torritra.core.manager.CachingManager;
import com.torritra.core.manager.GoogleAppPurchaseManager;
import com.torritra.core.manager.IAPQueryManager;
import com.torritra.core.manager.PersistentManager;
import com.torritra.core.manager.SampleIapManager;
import com.torritra.core.manager.SectionAndFeedSelectionManager;
import com.torritra.core.model.AppFeed;
import com.torritra.core.model.Banner;
import com.torritra.core.model.Channel;
import com.torritra.core.model.ChannelAccess;
import com.torritra.core.model.IAP;
import com.torritra.core.model.Section;
import com.torritra.core.model.Subscription;
import com.torritra.core.model.Tab;
import com.torritra.core.model.TabIconAndText;
import com.torritra.core.model.TabList;
import com.torritra.core.util.AppUtil;
import com.torritra.core.util.CustomViewPager;
import com.torritra.core.util.UiUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog field checked in onResume and handleLoginFlow come from LoginActivity.
 * callBackToActivity, unlockFeed and onclickChannel are the overrides required by the implemented
 * interfaces.
 */
public class HomeActivity extends LoginActivity implements View.OnClickListener,
        FragmentCallback, SampleIapManager.HideLockFromFeed, AdapterInterface {

    private RelativeLayout layoutCategory, toolbarContainer;
    private FragmentManager fragmentManager;
    private TextView tabTitle, textViewTimeCounter;
    /**
     * There is one Tab per bottom tab, indexed by the number stored as each tab view's tag. Type 0
     * is a feed section, type 1 the membership tab and type 2 the saved-items tab, as the switches
     * in setBottomTabs and SectionClickListener show.
     */
    private List<Tab> tabs;
    /**
     * tabIcon and tabTitle point at the views of the tab most recently inflated by
     * inflateTabLayout. setTabSections, setSaveSection and setMembershipSection therefore write
     * into the right tab only when called straight after that inflation.
     */
    private ImageView tabIcon,
            imageViewDefaultFeedAppLogo, imageViewSetting;
    private TextView textViewActionBarFeedName;
    private RelativeLayout relativeLayoutLockedFeed;
    private LinearLayout tabContainer;
    /**
     * tag is the index of the selected tab, newTag the tab just clicked, and previousTag the tab
     * selected before the click or before onResume's fallback. For the saved tab, tag only moves
     * to newTag inside handleSaveTab.
     */
    private int tag, newTag, previousTag;
    /**
     * True while a channel chooser fragment fills the container instead of a feed. It is saved
     * with the instance state, and each Tab keeps its own copy through setIsCategoryOn.
     */
    private boolean isCategoryOn;
    /**
     * Holds the icon and title views of each tab in the same order as tabs. inflateTabLayout fills
     * it, and setSectionIconsAndTextColor reads it to recolor the selection.
     */
    private List<TabIconAndText> tabIconAndTextList;
    private AQuery aQuery;
    private AppFeed appFeed = null;
    private Channel currentChannel;
    private Section currentSection;
    private TextView textViewInAppPrize, textViewInAppLabel;
    private RelativeLayout relativeLayoutInAppContainer;
    private RelativeLayout relativeLayoutSubsContainer;
    private TextView textViewSubscriptionPrize, textViewSubsLeftLabel, textViewSubsRightLabel;
    /**
     * Maps a section name to the position of the channel last picked in its chooser. Returning to
     * that section then reopens the picked channel rather than the section's default one.
     */
    private HashMap<String, Integer> sectionCurrentChannel;
    private SectionClickListener sectionClickListener;
    private GoogleAppPurchaseManager googleAppPurchaseManager;
    private String currentSectionLayout;
    private FrameLayout fragmentContainer;
    /**
     * Set each time a fragment is put in the container. unlockFeed checks it to tell whether the
     * membership screen is what is showing.
     */
    private Fragment currentFragment = null;
    private SampleIapManager sampleIapManager;
    ArrayList<Banner> banners = null;
    private CustomViewPager bannerViewPager;
    private FrameLayout viewPagerFrameLayout;
    private GoogleApiClient client;
    /**
     * Both values are static, so every instance of this activity shares them. currentPage is the
     * next banner page the automatic swipe shows, and num_pages is the banner count.
     */
    private static int currentPage = 0;
    private static int num_pages = 0;
    private CirclePageIndicator indicator;
    private Handler handler;
    private Timer swipeTimer;
    private Runnable Update;
    /**
     * Chooses the purchase path taken by initializeInappPurchase, the two price click handlers and
     * unbindGooglePlayService. With "com.android.vending", the Google Play store package,
     * GoogleAppPurchaseManager handles billing.
     */
    private String installerPackage = "com.android.vending";

    /**
     * Saved fields are restored before initializeView runs, because initializeView only reads the
     * feed from CachingManager and opens the first fragment when there is no saved state. On
     * recreation the fragment manager brings back the container's fragment by itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(this);
        setContentView(R.layout.home_layout);
        if (savedInstanceState != null) {
            restoreData(savedInstanceState);
        }
        initializeView(savedInstanceState);
    }

    /**
     * Called from onStart and after some activity results. It binds the billing service whenever
     * the activity becomes visible, matching the unbind done in onStop.
     */
    private void initializeInappPurchase() {
        if (installerPackage.equals("com.android.vending")) {
            googleAppPurchaseManager = GoogleAppPurchaseManager.getInstance();
            googleAppPurchaseManager.bindIInAppBillingService(this);
        } else if (installerPackage.equals("com.amazon.venezia")) {
            sampleIapManager = SampleIapManager.getInstance();
        }
    }

    /**
     * Writes each field that restoreData reads back, under the same keys. tabs is wrapped in a
     * TabList so the whole list goes in as one serializable value, and currentSectionLayout is
     * stored under the key "default_app_feed".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("appFeed", appFeed);
        outState.putSerializable("current_channel", currentChannel);
        outState.putSerializable("current_section", currentSection);
        outState.putSerializable("current_section_channel", sectionCurrentChannel);
        TabList tabList = new TabList();
        tabList.setTabList(tabs);
        outState.putSerializable("tabs", tabList);
        outState.putString("default_app_feed", currentSectionLayout);
        outState.putInt("tag", tag);
        outState.putBoolean("is_category_on", isCategoryOn);
    }

    private void initializeView(Bundle savedInstanceState) {
        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
        fragmentManager = getSupportFragmentManager();
        tabContainer = (LinearLayout) findViewById(R.id.tabContainer);
        layoutCategory = (RelativeLayout) findViewById(R.id.layoutCategory);
        toolbarContainer = (RelativeLayout) findViewById(R.id.toolbarContainer);
        imageViewDefaultFeedAppLogo = (ImageView) findViewById(R.id.imageViewDefaultFeedAppLogo);
        textViewActionBarFeedName = (TextView) findViewById(R.id.textViewActionBarFeedName);
        imageViewSetting = (ImageView) findViewById(R.id.imageViewSetting);
        relativeLayoutLockedFeed = (RelativeLayout) findViewById(R.id.relativeLayoutLockedFeed);
        textViewTimeCounter = (TextView) findViewById(R.id.textViewTimeCounter);
        sectionClickListener = new SectionClickListener();
        relativeLayoutInAppContainer = (RelativeLayout) findViewById(R.id.relativeLayoutInAppContainer);
        textViewInAppPrize = (TextView) findViewById(R.id.textViewInAppPrice);
        textViewInAppLabel = (TextView) findViewById(R.id.textViewInAppLabel);
        relativeLayoutSubsContainer = (RelativeLayout) findViewById(R.id.relativeLayoutSubsContainer);
        textViewSubscriptionPrize = (TextView) findViewById(R.id.textViewSubsPrice);
        textViewSubsLeftLabel = (TextView) findViewById(R.id.textViewSubsLeftLabel);
        textViewSubsRightLabel = (TextView) findViewById(R.id.textViewSubsRightLabel);
        // After a restore the map comes from the bundle, so a new empty map is only created on a
        // fresh start.
        if (sectionCurrentChannel == null) {
            sectionCurrentChannel = new HashMap<>();
        }
        bannerViewPager = (CustomViewPager) findViewById(R.id.bannerViewPager);
        if (AppUtil.isSmartPhone(this)) {
            bannerViewPager.setScrollDurationFactor(5);
        } else {
            bannerViewPager.setScrollDurationFactor(7);
        }
        viewPagerFrameLayout = (FrameLayout) findViewById(R.id.viewPagerFrameLayout);
        // isCategoryOn can only be true here after a restore in chooser mode. In that case the
        // category button and feed name stay hidden and the app logo shows.
        if (isCategoryOn) {
            layoutCategory.setVisibility(View.GONE);
            textViewActionBarFeedName.setVisibility(View.GONE);
            imageViewDefaultFeedAppLogo.setVisibility(View.VISIBLE);
        } else {
            layoutCategory.setVisibility(View.VISIBLE);
        }
        // On a fresh start the feed and its default channel come from CachingManager.
        // currentSection is still null at this point, so setTabSections picks the default section
        // while building the tabs.
        if (savedInstanceState == null) {
            appFeed = CachingManager.getAppFeed();
            currentChannel = CachingManager.getDefaultFeed();
        }
        // The order matters: setBottomTabs sets currentSection and tag, and bannerShowOrHide and
        // the fragment choice below both read them.
        setBottomTabs();
        setBannerAtTop();
        bannerShowOrHide();
        if (savedInstanceState == null) {
            // A section that lands on feeds and has more than one channel opens its chooser first.
            // The "text" chooser layout gives the list chooser (type 1), and any other value gives
            // the carousel chooser (type 2).
            if (currentSection.isLandOnFeeds() && currentSection.getChannels().size() > 1) {
                if (currentSection.getRegularChooserLayout().equals("text")) {
                    handleChooserLayout(1);
                } else {
                    handleChooserLayout(2);
                }
            } else {
                setDefaultFragment(currentSection.getRegularLayout());
            }
        }
        // Recolors the tabs for the restored or default tag. It also shows the category button
        // only when the current section has several channels.
        handleOnSaveInstance();
        layoutCategory.setOnClickListener(this);
        imageViewSetting.setOnClickListener(this);
        showFeedNameOrIcon(currentSection, currentChannel);
    }

    /**
     * On a feed tab, shows the app logo when both the section and the channel are defaults, and
     * the channel's title otherwise. On the membership or saved tab, or when either argument is
     * null, setTitleForSaveAndMember sets up the toolbar instead.
     */
    private void showFeedNameOrIcon(Section section, Channel channel) {

        if (section != null && channel != null && tabs.get(tag).getType() == 0) {
            if (section.isDefault() && channel.isDefault()) {
                imageViewDefaultFeedAppLogo.setVisibility(View.VISIBLE);
                textViewActionBarFeedName.setVisibility(View.GONE);
            } else {
                imageViewDefaultFeedAppLogo.setVisibility(View.GONE);
                textViewActionBarFeedName.setVisibility(View.VISIBLE);
                textViewActionBarFeedName.setText(channel.getTitle());
            }
        } else {
            setTitleForSaveAndMember();
        }
    }

    /**
     * Maps a layout name to its fragment. For example, "mosaic" puts a new MosaicViewFragment in
     * the container with the current section and channel as arguments. A name outside the five
     * cases replaces nothing, but the event is still logged and the lock panel is still refreshed.
     */
    public void setDefaultFragment(String layout) {
        switch (layout) {
            case "list":
                handleListView();
                break;
            case "cards":
                handleCardView();
                break;
            case "mosaic":
                handleMosaicView();
                break;
            case "carousel":
                handleCarouselView();
                break;
            case "edge":
                handleEdgeView();
                break;
        }
        // This event is logged on every call, which includes the first feed, channel picks from a
        // chooser, and tab switches that land on a regular layout.
        MParticleHandler.logEventToMParticleServer("App", "FeedOpen");
        // Refreshes the lock panel for currentChannel, so callers must set currentChannel before
        // calling this method.
        handleLockedFeed(currentChannel);
    }

    /**
     * Adds one view per Tab to tabContainer, so it must run only once per layout. After a restore,
     * tabs comes from the bundle and is not prepared again. Each view gets its index as tag, which
     * SectionClickListener reads back.
     */
    private void setBottomTabs() {
        if (appFeed != null) {
            if (tabs == null || tabs.isEmpty()) {
                tabs = SectionAndFeedSelectionManager.prepareBottomTabs(appFeed);
            }
            tabIconAndTextList = new ArrayList<>();
            int tabsSize = tabs.size();
            // inflateTabLayout has to come before the switch, because the set methods write into
            // the tabTitle and tabIcon fields it has just pointed at the new view.
            for (int i = 0; i < tabsSize; i++) {
                View view = inflateTabLayout();
                switch (tabs.get(i).getType()) {
                    case 0:
                        // setTabSections reads appFeed.getSections().get(i), so a feed tab's index
                        // is also its section's index in the feed.
                        setTabSections(i);
                        break;

                    case 1:
                        setMembershipSection();
                        break;

                    case 2:
                        setSaveSection(i);
                        break;
                }
                tabContainer.addView(view);
                view.setTag(i);
                view.setOnClickListener(sectionClickListener);
            }
        }
    }

    /**
     * Colors the tab at index tag with the secondary theme color, and gives every other tab a gray
     * icon and black text. The views come from tabIconAndTextList, which has one entry per tab in
     * tab order.
     */
    private void setSectionIconsAndTextColor(List<Tab> tabs, int tag) {
        for (int i = 0; i < tabs.size(); i++) {
            TextView textView = tabIconAndTextList.get(i).getTabTitle();
            ImageView imageView = tabIconAndTextList.get(i).getTabIcon();
            if (tag == i) {
                imageView.setColorFilter(ContextCompat.getColor(this, R.color.SecondaryAppThemeColor));
                textView.setTextColor(ContextCompat.getColor(this, R.color.SecondaryAppThemeColor));
            } else {
                imageView.setColorFilter(Color.GRAY);
                textView.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Each of these handlers creates a fresh fragment for its layout and hands it to
     * removeAndReplaceFragment, using the fragment class's simple name as the transaction tag.
     */
    private void handleEdgeView() {
        EdgeViewFragment edgeViewFragment = new EdgeViewFragment();
        removeAndReplaceFragment(edgeViewFragment, EdgeViewFragment.class.getSimpleName());
    }

    private void handleCarouselView() {
        CarouselViewFragment carouselViewFragment = new CarouselViewFragment();
        removeAndReplaceFragment(carouselViewFragment, CarouselViewFragment.class.getSimpleName());
    }

    private void handleMosaicView() {
        MosaicViewFragment mosaicViewFragment = new MosaicViewFragment();
        removeAndReplaceFragment(mosaicViewFragment, MosaicViewFragment.class.getSimpleName());
    }

    private void handleCardView() {
        CardViewFragment cardViewFragment = new CardViewFragment();
        removeAndReplaceFragment(cardViewFragment, CardViewFragment.class.getSimpleName());
    }

    private void handleListView() {
        ListViewFragment listViewFragment = new ListViewFragment();
        removeAndReplaceFragment(listViewFragment, ListViewFragment.class.getSimpleName());
    }

    /**
     * Handles the two price views of the lock panel, the category button and the settings icon.
     * The price views carry their IAP as view tag, set in showInAppPurchaseView and
     * showDefaultSubscriptionView.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.textViewInAppPrice:
                handleOnClickInAppPurchase(view);
                break;

            case R.id.textViewSubsPrice:
                handleOnClickSubscription(view);
                break;

            // Opens the chooser for the current section and marks the current tab as in chooser
            // mode. Because of that mark, leaving this tab and coming back through handleSection
            // reopens the chooser.
            case R.id.layoutCategory:
                if (currentSection.getRegularChooserLayout().equals("text")) {
                    handleChooserLayout(1);
                } else {
                    handleChooserLayout(2);
                }
                tabs.get(tag).setIsCategoryOn(true);
                break;

            case R.id.imageViewSetting:
                openSettingActivity();
                break;
        }
    }

    /**
     * Starts a one-off purchase of the IAP stored on the clicked view, typed "inapp" on the Google
     * path. A view without an IAP tag does nothing.
     */
    private void handleOnClickInAppPurchase(View view) {
        IAP iap = (IAP) view.getTag();
        if (iap != null) {
            if (installerPackage.equals("com.android.vending")) {
                googleAppPurchaseManager.startPurchaseFlow("inapp", iap, this);
            } else if (installerPackage.equals("com.amazon.venezia")) {
                sampleIapManager.startPurchaseFlow(iap, this);
            }
        }

    }

    /**
     * Same as the in-app handler, but the Google path starts the purchase typed "subs".
     */
    private void handleOnClickSubscription(View view) {
        IAP iap = (IAP) view.getTag();
        if (iap != null) {
            if (installerPackage.equals("com.android.vending")) {
                googleAppPurchaseManager.startPurchaseFlow("subs", iap, this);
            } else if (installerPackage.equals("com.amazon.venezia")) {
                sampleIapManager.startPurchaseFlow(iap, this);
            }
        }

    }

    /**
     * Request code 3007 tells onActivityResult to pass the settings result on to the fragment in
     * the container.
     */
    private void openSettingActivity() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivityForResult(intent, 3007);
    }

    /**
     * Switches the screen to chooser mode: sets isCategoryOn, hides the category button and the
     * banner, and shows the logo. Type 1 fills the container with the list chooser and hides the
     * lock panel. Any other type opens the carousel chooser and leaves the lock panel as it was.
     */
    private void handleChooserLayout(int chooserType) {
        textViewActionBarFeedName.setVisibility(View.GONE);
        imageViewDefaultFeedAppLogo.setVisibility(View.VISIBLE);
        isCategoryOn = true;
        layoutCategory.setVisibility(View.GONE);
        viewPagerFrameLayout.setVisibility(View.GONE);
        if (chooserType == 1) {
            relativeLayoutLockedFeed.setVisibility(View.GONE);
            ChooserListViewFragment chooserListViewFragment = new ChooserListViewFragment();
            removeAndReplaceFragment(chooserListViewFragment, ChooserListViewFragment.class.getSimpleName());
        } else {
            ChooserCarouselViewFragment chooserCarouselViewFragment
                    = new ChooserCarouselViewFragment();
            removeAndReplaceFragment(chooserCarouselViewFragment, ChooserCarouselViewFragment.class.getSimpleName());
        }
    }

    /**
     * Every fragment placed here gets currentSection under "app_feed_section" and currentChannel
     * under "chanel", so both must be set before the call. The transaction is not added to the
     * back stack, so Back does not return to the previous fragment. currentFragment is updated at
     * once, although the commit itself runs later.
     */
    private void removeAndReplaceFragment(Fragment fragment, String tag) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("app_feed_section", currentSection);
        bundle.putSerializable("chanel", currentChannel);
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.fragmentContainer,
                fragment, tag).
                commit();
        currentFragment = fragment;
    }

    /**
     * Called when a channel is picked in a chooser. It leaves chooser mode, records the picked
     * position under the section's name, and opens the section's regular layout for that channel.
     * For example, picking position 2 in section "News" stores News→2.
     */
    @Override
    public void callBackToActivity(Section section, int channelPosition) {
        expandToolbar();
        layoutCategory.setVisibility(View.VISIBLE);
        ArrayList<Channel> channels = (ArrayList<Channel>) section.getChannels();
        Channel selectedChannel = channels.get(channelPosition);

        // The cached native ads are cleared only when the picked channel's identifier differs from
        // the current one, so picking the same channel again keeps them.
        if (currentChannel != null && selectedChannel != null) {
            if (!selectedChannel.getIdentifier()
                    .equals(currentChannel.getIdentifier())) {
                CachingManager.setNativeAdsDataList(null);
            }
        }
        currentChannel = selectedChannel;
        String sectionLayout = section.getRegularLayout();
        String sectionName = section.getName();
        sectionCurrentChannel.put(sectionName, channelPosition);
        isCategoryOn = false;
        tabs.get(tag).setIsCategoryOn(false);
        bannerShowOrHide();
        showFeedNameOrIcon(currentSection, currentChannel);
        setDefaultFragment(sectionLayout);
    }

    /**
     * Runs after setBottomTabs, because setCurrentSection reads the tab views back from
     * tabContainer.
     */
    private void handleOnSaveInstance() {
        setCurrentSection();
    }

    /**
     * Reads back the keys written by onSaveInstanceState. The casts to int and boolean unbox the
     * values that onSaveInstanceState always puts in the bundle.
     */
    private void restoreData(Bundle savedInstanceState) {
        appFeed = (AppFeed) savedInstanceState.get("appFeed");
        currentChannel = (Channel) savedInstanceState.get("current_channel");
        currentSection = (Section) savedInstanceState.get("current_section");
        sectionCurrentChannel = (HashMap<String, Integer>)
                savedInstanceState.get("current_section_channel");
        TabList tabList = (TabList) savedInstanceState.get("tabs");
        tabs = tabList.getTabList();
        isCategoryOn = (boolean) savedInstanceState.get("is_category_on");
        currentSectionLayout = (String) savedInstanceState.get("default_app_feed");
        tag = (int) savedInstanceState.get("tag");
    }

    /**
     * Recolors the tabs by looking up each tab's views in tabContainer instead of
     * tabIconAndTextList. Both hold the same views once setBottomTabs has run.
     */
    private void setCurrentSection() {
        for (int i = 0; i < tabs.size(); i++) {
            View view = tabContainer.getChildAt(i);
            TextView textView = (TextView) view.findViewById(R.id.tabTitle);
            ImageView imageView = (ImageView) view.findViewById(R.id.tabIcon);
            if (tag == i) {
                imageView.setColorFilter(ContextCompat.getColor(this, R.color.SecondaryAppThemeColor));
                textView.setTextColor(ContextCompat.getColor(this, R.color.SecondaryAppThemeColor));
            } else {
                imageView.setColorFilter(Color.GRAY);
                textView.setTextColor(Color.BLACK);
            }
        }
        if (currentSection.getChannels().size() > 1) {
            layoutCategory.setVisibility(View.VISIBLE);
        } else {
            layoutCategory.setVisibility(View.GONE);
        }
    }

    /**
     * On a feed tab, the lock panel is refreshed only when storage permission is granted. Without
     * it, a request is made and onRequestPermissionsResult does the refresh. The refresh is also
     * skipped while a "text" chooser is open on this tab. On the saved tab after logout, the
     * screen falls back to the default section and channel on tab 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (tabs.get(tag).getType() == 0) {
            if (isStoragePermissionGranted(this)) {
                if (!currentSection.getRegularChooserLayout().equals("text") || !tabs.get(tag).isCategoryOn()) {
                    handleLockedFeed(currentChannel);
                }
            }
        } else if (tabs.get(tag).getType() == 2) {
            if (!AppUtil.iSLoggedIn()) {
                currentChannel = CachingManager.getDefaultFeed();
                currentSection = CachingManager.getDefaultSection();
                // previousTag keeps the saved tab's index, so handleSection sees a type 2 previous
                // tab. It then rebuilds tab 0 even though currentSection already equals that
                // section.
                previousTag = tag;
                tag = 0;
                handleSection(null, previousTag);
            }
        }

        // When the app was opened from a notification, the login flow starts unless the inherited
        // dialog field is already set.
        if (CachingManager.isComingFromNotification()) {
            if (dialog == null) {
                handleLoginFlow(this);
            }
        }

    }

    /**
     * Binding in onStart pairs with the unbind in onStop, so the billing service is held only
     * while the activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initializeInappPurchase();
    }


    /**
     * Inserts the tab_icon_size string just before the last dot, so the size text lands in front
     * of the file extension. For example, with size text S, "a/icon.png" becomes "a/iconS.png". A
     * null or empty URL, or one without a dot, comes back unchanged.
     */
    private String prepareTabUrl(String url) {
        StringBuilder stringBuilder = null;
        if (url != null && url.length() > 0) {
            int endIndex = url.lastIndexOf(".");
            if (endIndex != -1) {
                stringBuilder = new StringBuilder(url);
                stringBuilder.insert(endIndex, getResources().getString(R.string.tab_icon_size));
            }
        }
        return stringBuilder != null ? stringBuilder.toString() : url;
    }

    /**
     * Expands the collapsing app bar by sending its behavior a fling with y velocity -10000, which
     * the app bar treats as a fling toward its expanded state. If the app bar's layout params have
     * no behavior, nothing happens.
     */
    public void expandToolbar() {

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        CoordinatorLayout rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            behavior.onNestedFling(rootLayout, appBarLayout, null, 0, -10000, false);
        }
    }

    /**
     * Sets up the banner pager and its automatic swipe. Every 3000 ms, starting after 3000 ms, the
     * Timer thread posts Update to the Handler. The Handler was created on the main thread, where
     * the pager may be changed.
     */
    private void setBannerAtTop() {
        banners = (ArrayList<Banner>) appFeed.getBanners();
        if (!AppUtil.isListEmpty(banners)) {
            viewPagerFrameLayout.setVisibility(View.VISIBLE);
            BannerViewPagerAdapter bannerViewPagerAdapter = new BannerViewPagerAdapter(banners, HomeActivity.this);
            bannerViewPager.setAdapter(bannerViewPagerAdapter);
            indicator = (CirclePageIndicator) findViewById(R.id.indicator);
            indicator.setViewPager(bannerViewPager);
            num_pages = banners.size();
            final float density = getResources().getDisplayMetrics().density;
            // Sets the indicator dot radius to 3 dp, converted to pixels with the screen density.
            indicator.setRadius(3 * density);

            handler = new Handler();
            Update = new Runnable() {
                public void run() {
                    // Wraps back to the first page after the last. With 3 banners, pages 0, 1 and
                    // 2 are shown; currentPage then reaches 3 and resets to 0.
                    if (currentPage == num_pages) {
                        currentPage = 0;
                    }
                    bannerViewPager.setCurrentItem(currentPage++, true);
                }
            };

            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 3000, 3000);

            // Keeps currentPage equal to the page the indicator reports as selected, so the
            // automatic swipe continues from there.
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int pos, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int pos) {
                    currentPage = pos;
                }

                @Override
                public void onPageScrollStateChanged(int pos) {
                }
            });
            MParticleHandler.logEventToMParticleServer("Ads", "Banner");
        } else {
            viewPagerFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With entries on the back stack, Back pops all of them at once, back to the state before the
     * first entry. With no entries, the default handling closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // remove from FM backstack
            FragmentManager fm = getSupportFragmentManager();
            FragmentManager.BackStackEntry first = getSupportFragmentManager().getBackStackEntryAt(0);
            fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the banner only when all of these hold: a feed tab is selected, it is not in chooser
     * mode, the device is in portrait or is not a phone, and the feed has banners. It only changes
     * visibility; the pager and timer from setBannerAtTop keep running.
     */
    private void bannerShowOrHide() {
        if ((AppUtil.isDeviceInPortraitView() || !AppUtil.isSmartPhone(this))
                && !tabs.get(tag).isCategoryOn() && tabs.get(tag).getType() == 0) {
            banners = (ArrayList<Banner>) appFeed.getBanners();
            if (banners != null && !banners.isEmpty()) {
                viewPagerFrameLayout.setVisibility(View.VISIBLE);
            } else {
                viewPagerFrameLayout.setVisibility(View.GONE);
            }
        } else {
            viewPagerFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the billing binding while the activity is not visible; onStart binds it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unbindGooglePlayService();
    }

    /**
     * handler and swipeTimer are both set only when the feed had banners, so checking handler
     * covers both. The second unbind does nothing, because the first one set the manager to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(Update);
            swipeTimer.cancel();
        }

        unbindGooglePlayService();
    }

    /**
     * Only the Google path is unbound. Setting the field to null makes later calls do nothing, and
     * makes initializeInappPurchase fetch the manager instance again.
     */
    private void unbindGooglePlayService() {
        if (installerPackage.equals("com.android.vending")) {
            if (googleAppPurchaseManager != null) {
                googleAppPurchaseManager.unbindIInAppBillingService(this);
                googleAppPurchaseManager = null;
            }
        }
    }

    /**
     * Unlike removeAndReplaceFragment, this passes no section or channel arguments to
     * SaveItemFragment.
     */
    private void handleSaveItems() {
        SaveItemFragment saveItemFragment = new SaveItemFragment();
        fragmentManager.beginTransaction().
                replace(R.id.fragmentContainer,
                        saveItemFragment, SaveItemFragment.class.getSimpleName()).
                commit();
        currentFragment = saveItemFragment;
    }

    /**
     * Inflates one tab with layout weight 1, the same for every tab, so the tabs share
     * tabContainer evenly. It records the tab's icon and title in tabIconAndTextList and leaves
     * them in the tabTitle and tabIcon fields for the set method that follows.
     */
    private View inflateTabLayout() {
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tabs_layout, null, false);
        tabTitle = (TextView) view.findViewById(R.id.tabTitle);
        tabIcon = (ImageView) view.findViewById(R.id.tabIcon);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        TabIconAndText tabIconAndText = new TabIconAndText();
        tabIconAndText.setTabIcon(tabIcon);
        tabIconAndText.setTabTitle(tabTitle);
        tabIconAndTextList.add(tabIconAndText);
        view.setLayoutParams(param);
        return view;
    }

    /**
     * Fills tab i from section i: its name, an icon URL with the size suffix loaded through
     * AQuery, and the highlight colors when the section is the default.
     */
    private void setTabSections(int i) {
        List<Section> sections = appFeed.getSections();
        tabTitle.setText(sections.get(i).getName());
        String iconUrl = prepareTabUrl(sections.get(i).getIcon());
        aQuery.id(tabIcon).image(iconUrl);
        if (sections.get(i).isDefault()) {
            tabTitle.setTextColor(ContextCompat.getColor(this, R.color.SecondaryAppThemeColor));
            tabIcon.setColorFilter(ContextCompat.getColor(this, R.color.SecondaryAppThemeColor));
            Section section = sections.get(i);
            if (section.getChannels().size() > 1) {
                layoutCategory.setVisibility(View.VISIBLE);
            } else {
                layoutCategory.setVisibility(View.GONE);
            }
        } else {
            tabTitle.setTextColor(Color.BLACK);
            tabIcon.setColorFilter(Color.GRAY);
        }
        // Only the first default section met while currentSection is still null becomes the
        // selection. After a restore, currentSection is already set, so the saved tag is kept, and
        // handleOnSaveInstance recolors the tabs to match it.
        if (sections.get(i).isDefault() && currentSection == null) {
            currentSection = sections.get(i);
            tag = i;
        }
    }

    /**
     * A saved tab shows the bundled saved image and the text "Saved", and starts in the unselected
     * colors.
     */
    private void setSaveSection(int i) {
        tabIcon.setImageResource(R.drawable.img_saved);
        tabTitle.setText("Saved");
        tabIcon.setColorFilter(Color.GRAY);
        tabTitle.setTextColor(Color.BLACK);
    }

    /**
     * The membership tab's title comes from the feed's subscription title, and the tab starts in
     * the unselected colors.
     */
    private void setMembershipSection() {
        tabIcon.setImageResource(R.drawable.img_membership);
        tabTitle.setText(appFeed.getSubscriptionTitle());
        tabIcon.setColorFilter(Color.GRAY);
        tabTitle.setTextColor(Color.BLACK);
    }

    /**
     * Shows the membership screen: hides the category button, lock panel and banner, shows the
     * logo, and recolors the tabs for the already updated tag. unlockFeed calls it again to put a
     * fresh MembershipFragment in place after a subscription purchase.
     */
    private void handleSubscriptionTabClick(View view) {
        imageViewDefaultFeedAppLogo.setVisibility(View.VISIBLE);
        textViewActionBarFeedName.setVisibility(View.GONE);
        layoutCategory.setVisibility(View.GONE);
        relativeLayoutLockedFeed.setVisibility(View.GONE);
        viewPagerFrameLayout.setVisibility(View.GONE);
        setSectionIconsAndTextColor(tabs, tag);
        MembershipFragment membershipFragment = new MembershipFragment();
        removeAndReplaceFragment(membershipFragment, MembershipFragment.class.getSimpleName());
    }


    /**
     * Does nothing when the clicked feed tab's section has the same name as the current one and
     * the previous tab was also a feed tab. Otherwise it leaves chooser mode, makes the section
     * current, picks its channel, then either reopens the chooser or shows the regular layout.
     */
    private void handleSection(View view, int prevousTag) {
        // The tab index is used as the section index, which matches how setTabSections filled the
        // tabs.
        Section section = appFeed.getSections().get(tag);
        if (section.getName().equals(currentSection.getName())
                && !(tabs.get(prevousTag).getType() == 2)
                && !(tabs.get(prevousTag).getType() == 1)) {
        } else {
            isCategoryOn = false;
            currentSectionLayout = section.getRegularLayout();
            currentSection = section;
            List<Channel> list = section.getChannels();
            if (list != null && !list.isEmpty()) {
                String sectionName = section.getName();
                // With no position remembered for the section, the first channel flagged default
                // is taken. If none is flagged, currentChannel keeps its previous value.
                if (sectionCurrentChannel.isEmpty() || !sectionCurrentChannel.containsKey(sectionName)) {
                    for (Channel channel : list) {
                        if (channel != null) {
                            if (channel.isDefault()) {
                                currentChannel = channel;
                                break;
                            }
                        }
                    }
                } else {
                    // For example, after channel 2 was picked in this section's chooser, channel 2
                    // opens again here instead of the default channel.
                    int position = sectionCurrentChannel.get(section.getName());
                    currentChannel = list.get(position);
                }
                if (section.getChannels().size() > 1) {
                    layoutCategory.setVisibility(View.VISIBLE);
                } else {
                    layoutCategory.setVisibility(View.GONE);
                }
                setSectionIconsAndTextColor(tabs, tag);
                // A tab left in chooser mode with several channels reopens its chooser. The lock
                // panel is refreshed before the carousel chooser opens, because only the list
                // chooser hides the panel.
                if (tabs.get(tag).isCategoryOn() && currentSection.getChannels().size() > 1) {
                    if (currentSection.getRegularChooserLayout().equals("text")) {
                        handleChooserLayout(1);
                    } else {
                        handleLockedFeed(currentChannel);
                        handleChooserLayout(2);
                    }
                } else {
                    bannerShowOrHide();
                    setDefaultFragment(currentSectionLayout);
                    showFeedNameOrIcon(currentSection, currentChannel);
                }
            }
        }

    }

    /**
     * Only a logged-in user moves to the saved tab, and tag changes to newTag here rather than in
     * SectionClickListener. Otherwise the login flow starts and the selected tab stays as it was.
     */
    public void handleSaveTab() {
        if (AppUtil.iSLoggedIn()) {
            layoutCategory.setVisibility(View.GONE);
            imageViewDefaultFeedAppLogo.setVisibility(View.GONE);
            textViewActionBarFeedName.setVisibility(View.VISIBLE);
            textViewActionBarFeedName.setText("Saved");
            tag = newTag;
            relativeLayoutLockedFeed.setVisibility(View.GONE);
            viewPagerFrameLayout.setVisibility(View.GONE);
            setSectionIconsAndTextColor(tabs, tag);
            handleSaveItems();
        } else {
            handleLoginFlow(this);
        }
    }

    /**
     * Request code 10001 is handled as an "inapp" purchase and 10002 as a "subs" purchase. Both
     * act only on RESULT_OK with RESPONSE_CODE 0, the billing success code. Codes 3005, 101 and
     * 65541 only run initializeInappPurchase, and 3007 is the settings screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10001) {
            if (data != null) {
                int responseCode = data.getIntExtra("RESPONSE_CODE", -1);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                if (resultCode == RESULT_OK && responseCode == 0) {
                    try {
                        // After the manager's check, the channel's stored unlock state is removed
                        // and the lock panel is rebuilt, whether or not verification passed. The
                        // product shown in the alert is the "productId" field of the purchase
                        // JSON.
                        boolean isVerifiedSuccessfully = googleAppPurchaseManager.handleOnActivityResult("inapp", purchaseData, dataSignature);
                        PersistentManager.removeFeedFromStorageAndSharedPreference(currentChannel.getIdentifier());
                        handleLockedFeed(currentChannel);
                        if (isVerifiedSuccessfully) {
                            JSONObject joPurchaseData = new JSONObject(purchaseData);
                            String sku = joPurchaseData.getString("productId");
                            UiUtil.showAlert(this, "You have bought the " + sku + ".\nExcellent choice");

                            MParticleHandler.logEventToMParticleServer("Payments", "FeedConsumedFi");
                        } else {
                            UiUtil.showAlert(this, "Verification of purchase failed");
                        }

                    } catch (JSONException e) {
                        UiUtil.showAlert(this, "Failed to parse purchase data.");
                        e.printStackTrace();
                    }
                }
            }

        } else if (requestCode == 10002) {
            if (data != null) {
                int responseCode = data.getIntExtra("RESPONSE_CODE", -1);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                if (resultCode == RESULT_OK && responseCode == 0) {
                    try {
                        // sku stays "" unless verification passes. The purchase flag, the stored
                        // sku and unlockFeed are set or run after either alert.
                        String sku = "";
                        boolean isVerifiedSuccessfully = googleAppPurchaseManager.handleOnActivityResult("subs", purchaseData, dataSignature);
                        PersistentManager.removeFeedFromStorageAndSharedPreference(currentChannel.getIdentifier());
                        if (isVerifiedSuccessfully) {
                            JSONObject joPurchaseData = new JSONObject(purchaseData);
                            sku = joPurchaseData.getString("productId");
                            UiUtil.showAlert(this, "You have bought the " + sku + ".");
                        } else {
                            UiUtil.showAlert(this, "Verification of subscription failed");
                        }
                        PersistentManager.setIsSubscriptionPurchased(true);
                        PersistentManager.setSubscriptionPurchasedSKU(sku);
                        unlockFeed();
                    } catch (JSONException exception) {
                        UiUtil.showAlert(this, "Failed in parse Subscription data");
                        exception.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 3005
                || requestCode == 101
                || requestCode == 65541) {
            initializeInappPurchase();
        } else if (requestCode == 3007) {
            // The result is passed on only when the user is logged in.
            if (AppUtil.iSLoggedIn()) {
                // the container's fragment: a recreated activity has it back, but no currentFragment
                fragmentManager.findFragmentById(R.id.fragmentContainer).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Hides the whole lock panel and its parts first, so each call shows only what the channel
     * needs now. A locked channel is handled only in portrait or on a non-phone. The free-access
     * counter appears only when the panel logic asks for it and the channel is not marked
     * purchased.
     */
    public void handleLockedFeed(Channel channel) {
        relativeLayoutLockedFeed.setVisibility(View.GONE);
        relativeLayoutInAppContainer.setVisibility(View.GONE);
        relativeLayoutSubsContainer.setVisibility(View.GONE);
        textViewTimeCounter.setVisibility(View.GONE);
        boolean isLocked = channel.isLocked();
        if ((AppUtil.isDeviceInPortraitView() || !AppUtil.isSmartPhone(this))
                && isLocked) {
            boolean isToShowCounter = updateViewOfLockedPanel(channel);
            if (isToShowCounter) {
                if (!channel.isPurchased()) {
                    showCounterForLockedFeed(channel);
                }
            }
        }
    }

    /**
     * Chooses the rule set for a locked channel. A special channel is sold only through its own
     * IAP. Other channels use all-access or duration-based rules, chosen by the feed's
     * isSubscriptionAllAccess flag. Each rule set returns whether the counter should show.
     */
    private boolean updateViewOfLockedPanel(Channel channel) {
        boolean isToShowCounter;
        boolean isSpecial = channel.isSpecial();
        if (isSpecial) {
            isToShowCounter = handleSpecialFeed(channel);
        } else {
            boolean isSubscriptionAllAccess = appFeed.isSubscriptionAllAccess();
            if (isSubscriptionAllAccess) {
                isToShowCounter = handleSubscriptionAllAccess(channel);
            } else {
                isToShowCounter = handleSubscriptionDurationBased(channel);
            }
        }
        return isToShowCounter;
    }

    /**
     * When the channel has an IAP that IAPQueryManager does not report as owned, the in-app offer
     * and the panel are shown and the counter is requested. An owned IAP marks the channel
     * purchased. A channel without access data or an IAP shows nothing.
     */
    private boolean handleSpecialFeed(Channel channel) {
        boolean isToShowCounter = false;
        ChannelAccess channelAccess = channel.getAccess();
        if (channelAccess != null) {
            IAP iap = channelAccess.getIap();
            if (iap != null) {
                String sku = iap.getIdentifier();
                boolean queryResult = IAPQueryManager.getInstance(this).queryChannelIAPStatus(sku);
                if (!queryResult) {
                    showInAppPurchaseView(iap, channel.getLabel());
                    relativeLayoutLockedFeed.setVisibility(View.VISIBLE);
                    isToShowCounter = true;
                } else {
                    channel.setPurchased(true);
                }
            }
        }
        return isToShowCounter;
    }

    /**
     * A channel counts as purchased when its identifier is in the cached unlocked list, or occurs
     * anywhere in the persisted nearest-unlock text (String.contains). Both checks run only when
     * the cached list is not empty.
     */
    private boolean handleSubscriptionDurationBased(Channel channel) {
        boolean showCounterFlag = false;
        List<String> unlockedDurationIdentifiers = CachingManager.getUnlockedDurationIdentifiers();
        String nearestUnlockFeedIdentifiers = PersistentManager.getNearestUnlockFeedIdentifiers();
        boolean isUnlockedForDuration = false;
        if (!AppUtil.isListEmpty(unlockedDurationIdentifiers)) {
            String identifier = channel.getIdentifier();
            if ((unlockedDurationIdentifiers.contains(identifier) || nearestUnlockFeedIdentifiers.contains(identifier))) {
                isUnlockedForDuration = true;
            }
        }
        if (isUnlockedForDuration) {
            channel.setPurchased(true);
            return showCounterFlag;
        } else {
            boolean isChannelIAPAvail = checkChannelIapAvail(channel);
            boolean channelIAPResult = false;
            if (isChannelIAPAvail) {
                String channelSKU = channel.getAccess().getIap().getIdentifier();
                channelIAPResult = IAPQueryManager.getInstance(this).queryChannelIAPStatus(channelSKU);

            }
            boolean isSubscriptionPurchased = PersistentManager.isSubscriptionPurchased();
            boolean isDefaultSubsIAPAvail = false;
            Subscription defaultAppAccess = null;
            // Once a subscription is recorded as bought, no subscription offer is looked up, so
            // the panel then depends only on the channel's own IAP.
            if (!isSubscriptionPurchased) {
                defaultAppAccess = getDefaultSubsIAP();
                if (defaultAppAccess != null) {
                    isDefaultSubsIAPAvail = true;
                }
            }

            // With a subscription offer: an unowned channel IAP shows both offers plus the
            // counter; an owned one shows only the subscription offer and marks the channel
            // purchased; no channel IAP shows the subscription offer plus the counter. Without a
            // subscription offer: an unowned channel IAP shows the in-app offer plus the counter;
            // an owned one marks the channel purchased; no channel IAP shows the bare panel plus
            // the counter.
            boolean isIAPViewVisible = false;
            if (isDefaultSubsIAPAvail) {
                relativeLayoutLockedFeed.setVisibility(View.VISIBLE);
                if (isChannelIAPAvail) {
                    //purchase or not
                    if (!channelIAPResult) {
                        isIAPViewVisible = showInAppPurchaseView(channel.getAccess().getIap(), channel.getLabel());
                        showCounterFlag = true;
                    } else {
                        channel.setPurchased(true);
                    }
                } else {
                    showCounterFlag = true;
                }
                showDefaultSubscriptionView(isIAPViewVisible, defaultAppAccess);
            } else {
                if (isChannelIAPAvail) {
                    if (!channelIAPResult) {
                        showInAppPurchaseView(channel.getAccess().getIap(), channel.getLabel());
                        relativeLayoutLockedFeed.setVisibility(View.VISIBLE);
                        showCounterFlag = true;
                    } else {
                        channel.setPurchased(true);
                    }
                } else {
                    relativeLayoutLockedFeed.setVisibility(View.VISIBLE);
                    showCounterFlag = true;
                }
            }
        }
        return showCounterFlag;
    }

    /**
     * With all-access rules, a bought subscription marks every locked channel purchased and shows
     * nothing. When a default subscription can be offered, the panel always shows it. An unowned
     * channel IAP adds its own offer and the counter; with no channel IAP the counter also shows.
     * When no subscription offer exists, nothing is shown and no counter is requested.
     */
    private boolean handleSubscriptionAllAccess(Channel channel) {
        boolean showCounterFlag = false;
        boolean isChannelIAPAvail = checkChannelIapAvail(channel);
        boolean channelIAPResult = false;
        if (isChannelIAPAvail) {
            String channelSKU = channel.getAccess().getIap().getIdentifier();
            channelIAPResult = IAPQueryManager.getInstance(this).queryChannelIAPStatus(channelSKU);

        }
        boolean isSubscriptionPurchased = PersistentManager.isSubscriptionPurchased();
        boolean isDefaultSubsIAPAvail = false;
        Subscription defaultAppAccess = null;
        if (!isSubscriptionPurchased) {
            defaultAppAccess = getDefaultSubsIAP();
            if (defaultAppAccess != null) {
                isDefaultSubsIAPAvail = true;
            }
        } else {
            channel.setPurchased(true);
        }

        boolean isIAPViewVisible = false;
        if (isDefaultSubsIAPAvail) {
            //default subs - yes, channel iap - yes ---> show both
            if (isChannelIAPAvail) {
                //purchase or not
                if (!channelIAPResult) {
                    isIAPViewVisible = showInAppPurchaseView(channel.getAccess().getIap(), channel.getLabel());
                    relativeLayoutLockedFeed.setVisibility(View.VISIBLE);
                    showCounterFlag = true;
                    showDefaultSubscriptionView(isIAPViewVisible, defaultAppAccess);
                } else {
                    showDefaultSubscriptionView(isIAPViewVisible, defaultAppAccess);
                    relativeLayoutLockedFeed.setVisibility(View.VISIBLE);
                    channel.setPurchased(true);
                }
            } else {
                //default subs - yes, channel iap - No ---> show subs details
                showDefaultSubscriptionView(isIAPViewVisible, defaultAppAccess);
                relativeLayoutLockedFeed.setVisibility(View.VISIBLE);
                showCounterFlag = true;
            }
        }
        return showCounterFlag;
    }

    /**
     * Returns true only when the channel has access data carrying an IAP. Callers test this before
     * reading channel.getAccess().getIap() directly.
     */
    private boolean checkChannelIapAvail(Channel channel) {
        boolean isChannelIapAvail = false;
        ChannelAccess channelAccess = channel.getAccess();
        if (channelAccess != null) {
            IAP channelIAP = channelAccess.getIap();
            if (channelIAP != null) {
                isChannelIapAvail = true;
            }
        }
        return isChannelIapAvail;
    }

    /**
     * Returns AppUtil's default app access as it is, or null when there is none.
     * showDefaultSubscriptionView later reads that access's IAP.
     */
    private Subscription getDefaultSubsIAP() {
        Subscription defaultAppAccess = AppUtil.getDefaultAppAccess();
        if (defaultAppAccess != null) {
            IAP defaultAccessIAP = defaultAppAccess.getIap();
            if (defaultAccessIAP == null) {
            }
        }
        return defaultAppAccess;
    }

    /**
     * A text value persisted per channel drives the counter. Empty means a first visit, "Expired"
     * shows the expired message, "Locked" hides the counter, and any other value is parsed as
     * milliseconds left. For example, getTimed() of 300 stores "300000", and the message uses the
     * part of the formatted time before the first colon.
     */
    private void showCounterForLockedFeed(Channel channel) {
        String persistTime = PersistentManager.getFeedUnLockedTime(channel.getIdentifier());
        ChannelAccess channelAccess = channel.getAccess();
        if (persistTime.equals("")) {
            if (channelAccess != null) {
                // getTimed is in seconds, hence the factor 1000. 60 seconds gives 60000 ms, which
                // selects the singular "minute" wording.
                long timeInMilliSeconds = channelAccess.getTimed() * 1000;
                if (timeInMilliSeconds > 0) {
                    PersistentManager.setFeedUnLockedTime(currentChannel.getIdentifier(), String.valueOf(timeInMilliSeconds));
                    String formattedTime = AppUtil.convertSecondsToMinutes(timeInMilliSeconds, "%d : %d");
                    textViewTimeCounter.setVisibility(View.VISIBLE);
                    if (timeInMilliSeconds == 60000L) {
                        textViewTimeCounter.setText("You have " + formattedTime.split(":")[0] + " minute of free access.");
                    } else {
                        textViewTimeCounter.setText("You have " + formattedTime.split(":")[0] + " minutes of free access.");
                    }
                } else {
                    textViewTimeCounter.setVisibility(View.GONE);
                    PersistentManager.setFeedUnLockedTime(channel.getIdentifier(), "Locked");
                }
            }
        } else {
            if (persistTime.equals("Expired")) {
                textViewTimeCounter.setVisibility(View.VISIBLE);
                textViewTimeCounter.setText(getResources().getString(R.string.access_expired_msg));
            } else if (persistTime.equals("Locked")) {
                textViewTimeCounter.setVisibility(View.GONE);
            } else {
                textViewTimeCounter.setVisibility(View.VISIBLE);
                // For example, a stored "90000" is parsed to 90000 ms, formatted by AppUtil and
                // shown with " remaining" after it.
                long timeInMilliSeconds = Long.valueOf(persistTime);
                String formattedTime = AppUtil.convertSecondsToMinutes(timeInMilliSeconds);
                textViewTimeCounter.setText(formattedTime + " remaining");
                textViewTimeCounter.setTextColor(Color.BLACK);
            }
        }

    }

    /**
     * Fills the in-app offer: the price after "$ " (0.99 shows "$ 0.99"), the IAP as the price
     * view's tag for onClick, and the unlockFeed string followed by the channel label. It returns
     * true, and callers pass that to showDefaultSubscriptionView to change its wording.
     */
    private boolean showInAppPurchaseView(IAP iap, String label) {
        relativeLayoutInAppContainer.setVisibility(View.VISIBLE);
        float price = iap.getPrice();
        textViewInAppPrize.setText("$ " + price);
        textViewInAppPrize.setTag(iap);
        textViewInAppPrize.setOnClickListener(this);
        textViewInAppLabel.setText(getResources().getString(R.string.unlockFeed) + " " + label);
        return true;
    }

    /**
     * Fills the subscription offer from the default access's IAP price and its duration in months.
     * isIAPAvail true means an in-app offer is shown beside it, so the left label reads "Or
     * subscribe only for".
     */
    private void showDefaultSubscriptionView(boolean isIAPAvail, Subscription defaultAppAccess) {
        relativeLayoutSubsContainer.setVisibility(View.VISIBLE);
        IAP iap = defaultAppAccess.getIap();
        float price = iap.getPrice();
        textViewSubscriptionPrize.setText("$ " + price);
        textViewSubscriptionPrize.setTag(iap);
        textViewSubscriptionPrize.setOnClickListener(this);
        if (isIAPAvail) {
            textViewSubsLeftLabel.setText("Or subscribe only for");
        } else {
            textViewSubsLeftLabel.setText("Subscribe only for");
        }
        String duration = AppUtil.getDurationStringInMonths(defaultAppAccess.getDuration());
        textViewSubsRightLabel.setText(duration);
    }

    /**
     * Static entry that shows the saved items for the current tag, hiding the lock panel first. It
     * changes neither tag nor the toolbar title.
     */
    public static void handleSavedTabAfterLogin(HomeActivity homeActivity) {
        homeActivity.relativeLayoutLockedFeed.setVisibility(View.GONE);
        homeActivity.setSectionIconsAndTextColor(homeActivity.tabs, homeActivity.tag);
        homeActivity.handleSaveItems();
    }

    /**
     * Below API 23 the permission is granted at install, so the method returns true. From API 23
     * on, a missing write-storage permission brings either the explanation dialog (when the system
     * says a rationale should be shown) or a direct request with code 1. The method then returns
     * false, and onRequestPermissionsResult carries on.
     */
    public boolean isStoragePermissionGranted(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionDialog(this);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Applies to every request code. Any refusal closes the activity. A grant refreshes the lock
     * panel unless the saved or membership tab is selected.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request gives no results, and is taken as a refusal
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (tabs.get(tag).getType() != 2
                    && tabs.get(tag).getType() != 1) {
                handleLockedFeed(currentChannel);
            }
        } else {
            finish();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose: "No" closes the activity, and
     * "Grant" asks for the permission again with request code 1.
     */
    private void showPermissionDialog(final Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this).create();
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (i == AlertDialog.BUTTON_NEGATIVE) {
                    finish();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        };

        alertDialog.setMessage("We can not proceed without access external storage");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", onClickListener);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Grant", onClickListener);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * On the membership screen, a fresh MembershipFragment replaces the current one. Otherwise the
     * current channel's stored unlock state is removed and its lock panel is rebuilt.
     */
    @Override
    public void unlockFeed() {
        if (currentFragment instanceof MembershipFragment) {
            handleSubscriptionTabClick(null);
        } else {
            PersistentManager.removeFeedFromStorageAndSharedPreference(currentChannel.getIdentifier());
            handleLockedFeed(currentChannel);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Releases the billing binding when a channel is clicked; the next onStart binds it again.
     */
    @Override
    public void onclickChannel(int channelPosition) {
        unbindGooglePlayService();
    }

    /**
     * Reads the tab index from the view tag set in setBottomTabs and expands the toolbar before
     * switching. Feed and membership tabs move tag at once, while the saved tab leaves that to
     * handleSaveTab's login check.
     */
    private class SectionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            previousTag = tag;
            newTag = (int) view.getTag();
            expandToolbar();
            switch (tabs.get(newTag).getType()) {
                case 0:
                    tag = newTag;
                    handleSection(view, previousTag);
                    break;

                case 1:
                    tag = newTag;
                    handleSubscriptionTabClick(view);
                    break;

                case 2:
                    handleSaveTab();
                    break;
            }
        }
    }

    /**
     * The saved tab shows "Saved" as the toolbar title, and the membership tab shows the logo.
     * Both hide the category button, the lock panel and the banner. A feed tab reaching this
     * method, which happens when showFeedNameOrIcon got a null argument, changes nothing.
     */
    private void setTitleForSaveAndMember() {
        if (tabs.get(tag).getType() == 2) {
            layoutCategory.setVisibility(View.GONE);
            imageViewDefaultFeedAppLogo.setVisibility(View.GONE);
            textViewActionBarFeedName.setVisibility(View.VISIBLE);
            textViewActionBarFeedName.setText("Saved");
            relativeLayoutLockedFeed.setVisibility(View.GONE);
            viewPagerFrameLayout.setVisibility(View.GONE);
        } else if (tabs.get(tag).getType() == 1) {
            layoutCategory.setVisibility(View.GONE);
            imageViewDefaultFeedAppLogo.setVisibility(View.VISIBLE);
            textViewActionBarFeedName.setVisibility(View.GONE);
            relativeLayoutLockedFeed.setVisibility(View.GONE);
            viewPagerFrameLayout.setVisibility(View.GONE);
        }
    }
}
