/*
 * Shows a swipeable pager of articles for one channel, or for the saved list when no channel is
 * passed, with toolbar actions to save, share, crop a screenshot and open comments. When the
 * channel is locked, the activity picks which purchase panels (single channel unlock, default
 * subscription, or both) to show and may start a per-channel countdown. The countdown's remaining
 * time is written to preferences on pause and destroy, so a later visit resumes it or shows the
 * expired message. The billing service is bound in onStart and released on stop, back press,
 * destroy or countdown end. Purchase and crop results come back through onActivityResult.
 */
package com.torritra.core.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.core.R;
import com.torritra.core.adapters.WebViewPagerAdapter;
import com.torritra.core.dialogfragment.CustomDialog;
import com.torritra.core.handler.MParticleHandler;
import com.torritra.core.listener.OnSaveListener;
import com.torritra.core.manager.CachingManager;
import com.torritra.core.manager.FilePersistenceManager;
import com.torritra.core.manager.GoogleAppPurchaseManager;
import com.torritra.core.manager.IAPQueryManager;
import com.torritra.core.manager.PersistentManager;
import com.torritra.core.manager.SampleIapManager;
import com.torritra.core.model.AppFeed;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.model.ChannelAccess;
import com.torritra.core.model.IAP;
import com.torritra.core.model.Subscription;
import com.torritra.core.util.AppUtil;
import com.torritra.core.util.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends LoginActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, OnSaveListener, SampleIapManager.HideLockFromFeed {
    private ViewPager viewPager;
    private RelativeLayout relativeLayout;
    private ImageView imageViewShareArticle, imageViewCrop, imageViewSaveArticle, imageViewComment;
    private WebViewPagerAdapter pagerAdapter;
    private ArrayList<ArticleModel> articleModelList;
    /**
     * Index of the shown article within articleModelList, the list with header rows filtered out;
     * it starts as the intent's index and is remapped by removeHeadingArticleList.
     */
    private int position;
    /**
     * When true, every article shows the saved tick icon whatever its own save status, and the
     * flag is handed to the fragment on save.
     */
    boolean isComingFromSaved;
    private RelativeLayout layoutCategory;
    private TextView textViewScreenLabel;
    private RelativeLayout relativeLayoutLockedFeed, relativeLayoutCommentIconContainer;
    private TextView textViewTimeCounter;
    /**
     * Running timer for timed access; kept null when none runs so handleLockedFeed does not start
     * a second one on each onResume.
     */
    private FeedCountDown feedCountDown;
    /**
     * Last remaining milliseconds reported by the timer; persistTimeOnSharedPreference stores it
     * so the countdown resumes from here.
     */
    private long persistTime;
    private RelativeLayout relativeLayoutInAppContainer;
    private RelativeLayout relativeLayoutSubsContainer;
    private SampleIapManager sampleIapManager;
    private TextView textViewInAppPrice, textViewInAppLabel, textViewSubsRightLabel, textViewSubsLeftLabel, textViewSubscriptionPrize;
    /**
     * Compared against two store package names to choose which purchase manager handles clicks and
     * unbinding.
     */
    private String installerPackage;
    private GoogleAppPurchaseManager googleAppPurchaseManager;
    private Channel channel;
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity_layout);
        initializeView();
    }

    /**
     * Reads the intent extras, builds the filtered article list, wires the views and shows the
     * pager at the chosen article.
     */
    private void initializeView() {
        Intent intent = getIntent();
        articleModelList = new ArrayList<>();
        // The list extra must be present: removeHeadingArticleList iterates it directly and would
        // throw on null.
        ArrayList<ArticleModel> artilceLists = (ArrayList<ArticleModel>) intent.getSerializableExtra("feed_artical");
        channel = (Channel) intent.getSerializableExtra("channel_name");
        isComingFromSaved = intent.getBooleanExtra("PUT_EXTRA_IS_COMING_SAVED", false);
        if (channel != null) {
            titleName = channel.getTitle();
        } else {
            titleName = "Saved";
        }
        // The start index must be read before the header filtering below, because that step remaps
        // it from the unfiltered list to the filtered one.
        position = intent.getIntExtra("position", 0);
        removeHeadingArticleList(artilceLists);
        layoutCategory = (RelativeLayout) findViewById(R.id.layoutCategory);
        textViewScreenLabel = (TextView) findViewById(R.id.textViewScreenLabel);
        relativeLayoutCommentIconContainer = (RelativeLayout) findViewById(R.id.relativeLayoutCommentIconContainer);
        relativeLayoutLockedFeed = (RelativeLayout) findViewById(R.id.relativeLayoutLockedFeed);
        textViewTimeCounter = (TextView) findViewById(R.id.textViewTimeCounter);
        relativeLayoutInAppContainer = (RelativeLayout) findViewById(R.id.relativeLayoutInAppContainer);
        textViewInAppPrice = (TextView) findViewById(R.id.textViewInAppPrice);
        textViewInAppLabel = (TextView) findViewById(R.id.textViewInAppLabel);
        relativeLayoutSubsContainer = (RelativeLayout) findViewById(R.id.relativeLayoutSubsContainer);
        textViewSubscriptionPrize = (TextView) findViewById(R.id.textViewSubsPrice);
        textViewSubsLeftLabel = (TextView) findViewById(R.id.textViewSubsLeftLabel);
        textViewSubsRightLabel = (TextView) findViewById(R.id.textViewSubsRightLabel);
        imageViewSaveArticle = (ImageView) findViewById(R.id.imageViewSaveArticle);
        textViewScreenLabel.setText(titleName);
        imageViewShareArticle = (ImageView) findViewById(R.id.imageViewShareArticle);
        imageViewCrop = (ImageView) findViewById(R.id.imageViewCrop);
        imageViewSaveArticle = (ImageView) findViewById(R.id.imageViewSaveArticle);
        imageViewComment = (ImageView) findViewById(R.id.imageViewComment);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter gets the filtered list, so pager positions match articleModelList indices
        // used by getModel and getCurrentPosition.
        pagerAdapter = new WebViewPagerAdapter(getSupportFragmentManager(), articleModelList, channel);
        // Needs a valid position in the filtered list; an empty list or an index past its end
        // throws here.
        changeBackgroundOfSaveImage(articleModelList.get(position));
        viewPager.addOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        layoutCategory.setOnClickListener(this);
        imageViewShareArticle.setOnClickListener(this);
        imageViewCrop.setOnClickListener(this);
        imageViewSaveArticle.setOnClickListener(this);
        imageViewComment.setOnClickListener(this);
        String gigyaApiKey = getString(R.string.gigya_api_key);
        // The comment icon is hidden when the comment service key resource is an empty string and
        // shown otherwise.
        if (gigyaApiKey.isEmpty()) {
            relativeLayoutCommentIconContainer.setVisibility(View.GONE);
        } else {
            relativeLayoutCommentIconContainer.setVisibility(View.VISIBLE);
        }
    }

    // to take screenshot of particular window and save in temporary file
    private File takeScreenshot(View view) {
        // Returns null instead of throwing on any failure, including errors, since Throwable is
        // caught; cropArticle treats null as the error case.
        File imagePath = null;
        try {
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            imagePath = FilePersistenceManager.saveImageInTempFile(bitmap, "screenshot");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    /*
      * To take screenshot of webview for crop event
       */
    private void cropArticle(View view) {
        // The screenshot is of the whole pager view passed in, not only the current page's web
        // content.
        File file = takeScreenshot(view);
        if (file != null) {
            performCrop(file);
        } else {
            UiUtil.showToast(getString(R.string.some_error_occurred));
        }
        // The analytics event is logged whether or not the crop screen was actually launched.
        MParticleHandler.logEventToMParticleServer("App", "ClipButtonAction");
    }

    @Override
    public void onBackPressed() {
        // set before finishing, as finish hands the result to the caller
        setResult(RESULT_OK);
        super.onBackPressed();
        unbindGooglePlayService();
    }

    @Override
    public void onClick(View v) {
        // The two price views are only registered as click targets once a lock panel has been
        // shown.
        final int id = v.getId();
        switch (id) {
            case R.id.textViewInAppPrice:
                handleOnClickInAppPurchase(v);
                break;
            case R.id.textViewSubsPrice:
                handleOnClickSubscription(v);
                break;
            // Back is run first so the result is set and billing unbound before the explicit
            // finish.
            case R.id.layoutCategory:
                onBackPressed();
                finish();
                break;
            case R.id.imageViewSaveArticle:
                handleSave();
                break;
            case R.id.imageViewCrop:
                if (AppUtil.isChannelLocked(channel)) {
                    UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false);
                } else {
                    cropArticle(viewPager);
                }
                break;
            case R.id.imageViewShareArticle:
                AppUtil.shareArticle(channel, getModel(), this);
                break;
            case R.id.imageViewComment:
                if (AppUtil.isChannelLocked(channel)) {
                    UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_comment), false);
                } else {
                    handleClickOnComment();
                }
                break;
        }
    }

    private void handleOnClickInAppPurchase(View view) {
        // The IAP comes from the view tag that showInAppPurchaseView set; an untagged view does
        // nothing.
        IAP iap = (IAP) view.getTag();
        if (iap != null) {
            // Only the two known installer names lead to a purchase; any other value leaves the
            // click without effect.
            if (installerPackage.equals("com.android.vending")) {
                googleAppPurchaseManager.startPurchaseFlow("inapp", iap, this);
            } else if (installerPackage.equals("com.amazon.venezia")) {
                sampleIapManager.startPurchaseFlow(iap, this);
            }
        }

    }

    /**
     * Same as the in-app handler but starts the store flow with the subscription type; the tag is
     * set in showDefaultSubscriptionView.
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


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager calls this many times during a single swipe, so one swipe produces several
        // analytics events.
        MParticleHandler.logEventToMParticleServer("App", "ArticleSwipe");
    }

    @Override
    public void onPageSelected(int position) {
        // Only the field is updated here; the save icon is refreshed later, when scrolling
        // settles.
        this.position = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int position = 0;
        // State 0 is the pager's idle state, so the save icon is updated once the swipe has fully
        // settled rather than on every intermediate page.
        if (state == 0) {
            position = viewPager.getCurrentItem();
            ArticleModel articleModel = articleModelList.get(position);
            changeBackgroundOfSaveImage(articleModel);
        }
    }


    @Override
    public void notifyDataOnSaveSateChange(ArrayList<ArticleModel> articleList) {
        // Replaces the list reference used by getModel and the comment lookup, then redraws the
        // pages and the icon of the page now showing.
        this.articleModelList = articleList;
        pagerAdapter.notifyDataSetChanged();
        // The icon is taken from the fragment's own model so it reflects the save state that
        // fragment just changed.
        changeBackgroundOfSaveImage(pagerAdapter.getCurrentFragment(getCurrentPosition()).getArticleModel());
    }

    private void persistTimeOnSharedPreference() {
        // Only a locked channel has a countdown to store; unlocked channels leave preferences
        // untouched.
        if (null != channel) {
            if (channel.isLocked()) {
                if (null != feedCountDown) {
                    // The timer is stopped first so no tick can overwrite persistTime after it is
                    // read below.
                    feedCountDown.cancel();
                    feedCountDown = null;
                }
                // An expired channel keeps its stored expired marker instead of being overwritten
                // with a time.
                if (AppUtil.isExpired(channel) == false) {
                    PersistentManager.setFeedUnLockedTime(channel.getIdentifier(), String.valueOf(persistTime));
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initializeInappPurchase();
    }

    /**
     * Binds the billing service for the chosen store; onActivityResult calls it again for request
     * codes 5 and 101.
     */
    private void initializeInappPurchase() {
        installerPackage = "com.android.vending";
        if (installerPackage.equals("com.android.vending")) {
            googleAppPurchaseManager = GoogleAppPurchaseManager.getInstance();
            googleAppPurchaseManager.bindIInAppBillingService(this);
        } else if (installerPackage.equals("com.amazon.venezia")) {
            sampleIapManager = SampleIapManager.getInstance();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-running the lock logic on each resume refreshes the panels after returning from a
        // purchase or login screen.
        if (null != channel) {
            handleLockedFeed(channel);
        }
        // The login flow starts only when coming from a notification and no dialog from the parent
        // class is already showing.
        if (CachingManager.isComingFromNotification() && dialog == null) {
            handleLoginFlow(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving the remaining time on pause means the countdown is frozen while the screen is
        // hidden and resumes from the stored value.
        persistTimeOnSharedPreference();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the bind in onStart; unbindGooglePlayService nulls the manager, so the later
        // calls from back press or destroy do nothing.
        unbindGooglePlayService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        persistTimeOnSharedPreference();
        unbindGooglePlayService();
    }

    // Change the save article image to respective status
    private void changeBackgroundOfSaveImage(ArticleModel articleModel) {
        // Three states map to three drawables: saved-list mode, a saved article, and an unsaved
        // article.
        if (isComingFromSaved) {
            imageViewSaveArticle.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tick_grey_icon));
        } else {
            if (articleModel.isSaveStatus()) {
                imageViewSaveArticle.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.save_inner_holo_grey_icon));
            } else {
                imageViewSaveArticle.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.saved_hollow_icon));
            }
        }
    }

    // get the ArticleModel for current position
    public ArticleModel getModel() {
        return articleModelList.get(viewPager.getCurrentItem());
    }

    // to return the current position of the view pager
    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    /*
       Start the gigya comment activity with the category and stream IDs taken from the article URL
         */
    private void handleClickOnComment() {
        // Uses the pager's current index on the filtered list, so the URL belongs to the page on
        // screen.
        ArticleModel articleModel = articleModelList.get(getCurrentPosition());
        String articleURL = articleModel.getUrl();
        // Matches "ID=" only when a word character comes right before "I", then word characters
        // ending in a digit; for "...?catID=abc12&streamID=99" the first find gives "abc12" and
        // the second "99".
        String pattern = "\\BID=\\w*\\d";
        Pattern articlePattern = Pattern.compile(pattern);
        Matcher matcher = articlePattern.matcher(articleURL);
        String categoryID = null, streamID = null;
        // The first match becomes the category ID; a URL with no match leaves it null and the
        // extra is sent as null.
        if (matcher.find()) {
            categoryID = matcher.group().replace("ID=", "");
            categoryID = categoryID.trim();
        }
        // The second find continues after the first match, so the stream ID is the next "ID="
        // occurrence in the URL.
        if (matcher.find()) {
            streamID = matcher.group().replace("ID=", "");
            streamID = streamID.trim();
        }
        Intent intent = new Intent(WebViewActivity.this, GigyaCommentActivity.class);
        intent.putExtra("KEY_CATEGORY_ID", categoryID);
        intent.putExtra("KEY_STREAM_ID", streamID);
        startActivity(intent);
        // The event is logged when the comment screen opens, before anything is posted.
        MParticleHandler.logEventToMParticleServer("Gigya", "CommentPosted");
    }

    private void unbindGooglePlayService() {
        // Clearing the reference makes repeated calls safe, since the null check skips the unbind
        // after the first.
        if (installerPackage.equals("com.android.vending") && googleAppPurchaseManager != null) {
            googleAppPurchaseManager.unbindIInAppBillingService(this);
            googleAppPurchaseManager = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3006 is the one performCrop uses; the cropped bitmap arrives in the "data"
        // extra because return-data was requested.
        if (requestCode == 3006) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap thePic = extras.getParcelable("data");
                    if (thePic != null) {
                        showDialog(thePic);
                    }
                }
            }
        } else if (requestCode == 10001) {
            // A cancelled or empty result carries no purchase extras, so the method returns
            // without touching the lock state.
            if (data == null) return;
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // Only an OK result with a response code of 0 is processed; any other outcome leaves
            // the lock panels as they are.
            if (resultCode == RESULT_OK && responseCode == 0) {
                boolean isVerificationDone = false;
                try {
                    // Verification decides only which alert is shown; the stored feed state is
                    // cleared and the panels redrawn in either case.
                    isVerificationDone = googleAppPurchaseManager.handleOnActivityResult("inapp", purchaseData, dataSignature);
                    // Removing the stored countdown data for the channel means the next lock check
                    // starts from fresh persisted state.
                    PersistentManager.removeFeedFromStorageAndSharedPreference(channel.getIdentifier());
                    handleLockedFeed(channel);
                    if (isVerificationDone) {
                        // The product ID is read from the purchase JSON; a missing key or
                        // malformed data goes to the parse-failure alert.
                        JSONObject jsonObject = new JSONObject(purchaseData);
                        String sku = jsonObject.getString("productId");
                        UiUtil.showAlert(this, "You have bought the " + sku + ".\nExcellent choice");
                        MParticleHandler.logEventToMParticleServer("Payments", "FeedConsumed");
                    } else
                        UiUtil.showAlert(this, "Verification of purchase failed");
                } catch (JSONException e) {
                    UiUtil.showAlert(this, "Failed to parse purchase data.");
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 10002) {
            if (data == null) return;
            final int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // Subscription results follow the same checks as in-app purchases but also record the
            // subscription in preferences.
            if (resultCode == RESULT_OK && responseCode == 0) {
                boolean isVerificationDone = false;
                try {
                    isVerificationDone = googleAppPurchaseManager.handleOnActivityResult("subs", purchaseData, dataSignature);
                    PersistentManager.removeFeedFromStorageAndSharedPreference(channel.getIdentifier());
                    // The SKU stays an empty string when verification fails, and that empty value
                    // is what gets stored below.
                    String sku = "";
                    if (isVerificationDone) {
                        JSONObject jsonObject = new JSONObject(purchaseData);
                         sku = jsonObject.getString("productId");
                        UiUtil.showAlert(this, "You have bought the " + sku + ".\nExcellent choice.");
                    } else {
                        UiUtil.showAlert(this, "Verification of subscription failed");
                    }
                    // These flags are what handleSubscriptionAllAccess and
                    // handleSubscriptionDurationBased read to treat the channel as purchased.
                    PersistentManager.setIsSubscriptionPurchased(true);
                    PersistentManager.setSubscriptionPurchasedSKU(sku);
                    handleLockedFeed(channel);
                } catch (JSONException e) {
                    UiUtil.showAlert(this, "Failed in parse Subscription data");
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 5 || requestCode == 101) {
            initializeInappPurchase();
        }

    }


    /*
        to handle the locked article view.
         */
    public void handleLockedFeed(Channel currentChannel) {
        // Hides all lock views first so each call starts from a clean state and only the panels
        // chosen below become visible.
        relativeLayoutLockedFeed.setVisibility(View.GONE);
        relativeLayoutInAppContainer.setVisibility(View.GONE);
        relativeLayoutSubsContainer.setVisibility(View.GONE);
        textViewTimeCounter.setVisibility(View.GONE);
        // The lock check uses the activity's channel field; the argument is only consulted for its
        // purchased flag below.
        boolean isLocked = channel.isLocked();
        if (isLocked) {
            // Runs before the purchased check because the panel logic may mark the channel
            // purchased, which then stops the countdown from starting.
            boolean isToShowCounter = updateViewOfLockedPanel(channel);
            // A countdown starts only if none is running, a lock panel is visible, and the channel
            // has not been bought.
            if (null == feedCountDown && isToShowCounter && currentChannel.isPurchased() == false) {
                showCounterForLockedFeed(channel);
            }
            if (isToShowCounter) {
                textViewTimeCounter.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
        Depending on whether the article is Special or not changing the view of locked panel.
        Return true if locked panel is visible
         */

    private boolean updateViewOfLockedPanel(Channel channel) {
        boolean isToShowCounter;
        final boolean special = channel.isSpecial();
        if (special) {
            isToShowCounter = handleSpecialFeed(channel);
        } else {
            AppFeed appFeed = CachingManager.getAppFeed();
            // With no cached app feed the all-access model is assumed.
            boolean isSubscriptionForAllAccess = true;
            if (appFeed != null) {
                isSubscriptionForAllAccess = appFeed.isSubscriptionAllAccess();
            }

            if (isSubscriptionForAllAccess) {
                isToShowCounter = handleSubscriptionAllAccess(channel);
            } else {
                isToShowCounter = handleSubscriptionDurationBased(channel);
            }

        }
        return isToShowCounter;
    }

    /**
     * A special channel is unlocked only by its own IAP; without access data or an IAP the panel
     * stays hidden and false is returned.
     */
    private boolean handleSpecialFeed(Channel currentChannel) {
        boolean isToShowCounter = false;
        ChannelAccess channelAccess = channel.getAccess();
        if (channelAccess != null) {
            IAP iap = channelAccess.getIap();
            if (iap != null) {
                String sku = iap.getIdentifier();
                // A purchased SKU marks the channel purchased, so handleLockedFeed will not start
                // a countdown for it.
                boolean isChannelIAPPurchased = IAPQueryManager.getInstance(this).queryChannelIAPStatus(sku);
                if (isChannelIAPPurchased == false) {
                    showInAppPurchaseView(iap, currentChannel.getLabel());
                    relativeLayoutLockedFeed.setVisibility(View.VISIBLE);
                    isToShowCounter = true;
                } else {
                    currentChannel.setPurchased(true);
                }
            }
        }
        return isToShowCounter;
    }

    /**
     * Treats the channel as unlocked if its duration is complete; otherwise shows the channel IAP
     * panel, the default subscription panel, or a bare lock panel.
     */
    private boolean handleSubscriptionDurationBased(Channel channel) {
        boolean isToShowCounter = false;
        // Both sources are checked only when the cached list is non-empty; with an empty list the
        // channel never counts as duration-completed here.
        List<String> unlockedDurationIdentifiers = CachingManager.getUnlockedDurationIdentifiers();
        String nearestUnlockedDuration = PersistentManager.getNearestUnlockFeedIdentifiers();
        boolean isDurationCompleted = false;
        if (!AppUtil.isListEmpty(unlockedDurationIdentifiers)) {
            String channelIdentifier = channel.getIdentifier();
            // The stored nearest identifiers are a single string, so this is a substring match on
            // the channel identifier.
            if (unlockedDurationIdentifiers.contains(channelIdentifier) || nearestUnlockedDuration.contains(channelIdentifier))
                isDurationCompleted = true;
        }
        if (isDurationCompleted) {
            channel.setPurchased(true);
            isToShowCounter = false;
        } else {
            // Availability means the channel has both access data and an IAP, which the getter
            // chain below relies on.
            boolean isChannelIAPAvail = checkChannelIapAvail(channel);
            boolean isChannelIAPPurchased = false;
            if (isChannelIAPAvail) {
                String channelIAPSKU = channel.getAccess().getIap().getIdentifier();
                isChannelIAPPurchased = IAPQueryManager.getInstance(this).queryChannelIAPStatus(channelIAPSKU);
            }
            boolean isSubscriptionPurchased = PersistentManager.isSubscriptionPurchased();
            Subscription defaultSubscription = null;
            boolean isDefaultSubsIAPAvail = false;
            // The default subscription is offered only when none has been bought.
            if (!isSubscriptionPurchased) {
                defaultSubscription = getDefaultSubsIAP();
                if (defaultSubscription != null) {
                    isDefaultSubsIAPAvail = true;
                }
            }
            // If the channel IAP exists but is already purchased, no panel is shown and false is
            // returned.
            if (isChannelIAPAvail) {
                if (isChannelIAPPurchased == false) {
                    boolean isIAPViewVisible = showInAppPurchaseView(channel.getAccess().getIap(), channel.getLabel());
                    relativeLayoutLockedFeed.setVisibility(View.VISIBLE);
                    isToShowCounter = true;
                    if (isDefaultSubsIAPAvail) {
                        showDefaultSubscriptionView(isIAPViewVisible, defaultSubscription);
                    }
                }
            } else if (isDefaultSubsIAPAvail) {
                relativeLayoutLockedFeed.setVisibility(View.VISIBLE);
                showDefaultSubscriptionView(isChannelIAPAvail, defaultSubscription);
                isToShowCounter = true;
            } else {
                // With neither purchase option available the lock panel is shown empty, but the
                // countdown still applies.
                isToShowCounter = true;
                relativeLayoutLockedFeed.setVisibility(View.VISIBLE);
            }
        }
        return isToShowCounter;
    }

    // handling the case for all access subscription
    private boolean handleSubscriptionAllAccess(Channel channel) {
        boolean isToShowCounter = false;
        boolean isChannelIAPAvail = checkChannelIapAvail(channel);
        boolean isChannelIAPPurchased = false;
        if (isChannelIAPAvail) {
            String channelIAPSKU = channel.getAccess().getIap().getIdentifier();
            isChannelIAPPurchased = IAPQueryManager.getInstance(this).queryChannelIAPStatus(channelIAPSKU);
        }

        boolean isSubscriptionPurchased = PersistentManager.isSubscriptionPurchased();
        Subscription defaultSubscription = null;
        boolean isDefaultSubsIAPAvail = false;
        if (!isSubscriptionPurchased) {
            defaultSubscription = getDefaultSubsIAP();
            if (defaultSubscription != null) {
                isDefaultSubsIAPAvail = true;
            }
        } else {
            // Marking the channel purchased here both leaves the panels hidden and stops
            // handleLockedFeed from starting a countdown.
            channel.setPurchased(true);
        }
        // Without a default subscription no panel is shown and false is returned, even when the
        // channel has its own IAP.
        if (isDefaultSubsIAPAvail) {
            boolean isIAPViewVisible = false;
            if (isChannelIAPAvail) {
                if (isChannelIAPPurchased == false) {
                    isIAPViewVisible = showInAppPurchaseView(channel.getAccess().getIap(), channel.getLabel());
                    relativeLayoutLockedFeed.setVisibility(View.VISIBLE);
                    isToShowCounter = true;
                    showDefaultSubscriptionView(isIAPViewVisible, defaultSubscription);
                }
            } else {
                showDefaultSubscriptionView(isIAPViewVisible, defaultSubscription);
                relativeLayoutLockedFeed.setVisibility(View.VISIBLE);
                isToShowCounter = true;
            }
        }
        return isToShowCounter;
    }


    /*
    Check whether channel has IAP available or not .
     */
    private boolean checkChannelIapAvail(Channel channel) {
        IAP channelIAP = null;
        boolean isChannelIapAvail = false;
        ChannelAccess channelAccess = channel.getAccess();

        if (channelAccess != null) {
            channelIAP = channelAccess.getIap();
            if (channelIAP != null) {
                isChannelIapAvail = true;
            }
        }
        return isChannelIapAvail;
    }

    /*
        return the default subscription for the app if available
         */
    private Subscription getDefaultSubsIAP() {
        Subscription defaultSubscription = AppUtil.getDefaultAppAccess();
        return defaultSubscription;
    }

    private void showCounterForLockedFeed(Channel channel) {
        long timeInMilliSeconds = 0;
        // The stored value acts as a state: empty means first visit, "Expired" means time ran out,
        // and any other value is parsed as remaining milliseconds.
        String persistTimeForNotExpiredFeeds = PersistentManager.getFeedUnLockedTime(channel.getIdentifier());
        channel.getAccess();
        String timeInString;
        if (persistTimeForNotExpiredFeeds.equals("")) {
            final ChannelAccess access = channel.getAccess();
            if (null != access) {
                // The access duration is in seconds; a timed value of 120 gives 120000 ms and a
                // countdown ticking every second.
                timeInMilliSeconds = access.getTimed() * 1000;
                if (timeInMilliSeconds != 0) {
                    textViewTimeCounter.setVisibility(View.VISIBLE);
                    // The full duration is stored at once so leaving before the first tick still
                    // resumes from a stored value.
                    PersistentManager.setFeedUnLockedTime(channel.getIdentifier(), String.valueOf(timeInMilliSeconds));
                    timeInString = AppUtil.convertSecondsToMinutes(timeInMilliSeconds);
                    textViewTimeCounter.setText(timeInString + " remaining");
                    feedCountDown = new FeedCountDown(timeInMilliSeconds, 1000L);
                    feedCountDown.start();
                    MParticleHandler.logEventToMParticleServer("Content", "ArticleOpenTimedAccess");
                } else {
                    // A zero duration stores "Locked" and no countdown is shown.
                    PersistentManager.setFeedUnLockedTime(channel.getIdentifier(), "Locked");
                    textViewTimeCounter.setVisibility(View.GONE);
                }
            }

        } else if (persistTimeForNotExpiredFeeds.equals("Expired")) {
            textViewTimeCounter.setVisibility(View.VISIBLE);
            textViewTimeCounter.setText(getResources().getString(R.string.access_expired_msg));
        } else {
            // Resuming uses the remaining time stored by persistTimeOnSharedPreference, so for
            // example 45000 ms left restarts a 45-second countdown.
            timeInMilliSeconds = Long.valueOf(persistTimeForNotExpiredFeeds);
            timeInString = AppUtil.convertSecondsToMinutes(timeInMilliSeconds);
            textViewTimeCounter.setVisibility(View.VISIBLE);
            textViewTimeCounter.setText(timeInString + " remaining");
            feedCountDown = new FeedCountDown(timeInMilliSeconds, 1000L);
            feedCountDown.start();
            // The colour is set right away so a resumed countdown under 30 seconds is red before
            // the first tick.
            if (timeInMilliSeconds <= 30000L) {
                textViewTimeCounter.setTextColor(Color.RED);
            } else {
                textViewTimeCounter.setTextColor(Color.BLACK);
            }
            MParticleHandler.logEventToMParticleServer("Content", "ArticleOpenTimedAccess");
        }
    }

    // updating view for IAP Locked view
    private boolean showInAppPurchaseView(IAP iap, String label) {
        // Shows the channel unlock panel and tags the price view with the IAP so the click handler
        // knows what to buy.
        relativeLayoutInAppContainer.setVisibility(View.VISIBLE);
        float price = iap.getPrice();
        // The float price is appended as is, so 1.99 shows as "$ 1.99" and 2 shows as "$ 2.0".
        textViewInAppPrice.setText("$ " + price);
        textViewInAppPrice.setTag(iap);
        textViewInAppPrice.setOnClickListener(this);
        textViewInAppLabel.setText(getResources().getString(R.string.unlockFeed) + " " + label);
        // Always returns true; the callers pass it on to choose the "Or subscribe" wording.
        return true;
    }

    // updating view for Subscription locked view
    private void showDefaultSubscriptionView(boolean isIAPAvail, Subscription defaultSubscription) {
        // Fills the subscription panel and tags its price view with the subscription's IAP for
        // handleOnClickSubscription.
        relativeLayoutSubsContainer.setVisibility(View.VISIBLE);
        IAP subsIAP = defaultSubscription.getIap();
        float price = subsIAP.getPrice();
        textViewSubscriptionPrize.setText("$ " + price);
        textViewSubscriptionPrize.setTag(subsIAP);
        textViewSubscriptionPrize.setOnClickListener(this);
        // True means the channel unlock panel is also showing, so the text reads as an
        // alternative.
        if (isIAPAvail) {
            textViewSubsLeftLabel.setText("Or subscribe only for");
        } else {
            textViewSubsLeftLabel.setText("Subscribe only for");
        }
        // The subscription duration is turned into a month label by a helper.
        String duration = AppUtil.getDurationStringInMonths(defaultSubscription.getDuration());
        textViewSubsRightLabel.setText(duration);
    }

    private void handleSave() {
        // Saving is blocked for locked channels; otherwise it goes to the current page's fragment,
        // through the login flow first when not logged in.
        if (AppUtil.isChannelLocked(channel)) {
            UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_save), false);
        } else {
            if (AppUtil.iSLoggedIn()) {
                pagerAdapter.getCurrentFragment(getCurrentPosition()).handleSaveArticle(isComingFromSaved);
            } else {
                // The fragment and saved-list flag are passed on so the save can complete after
                // login.
                handleLoginFlow(this, pagerAdapter.getCurrentFragment(getCurrentPosition()), isComingFromSaved);
            }
        }
    }

    /*
      * CountDownTimer Class for article Locking
       */
    private class FeedCountDown extends CountDownTimer {
        public FeedCountDown(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Storing "Expired" makes later visits show the expired message instead of a new
            // countdown.
            PersistentManager.setFeedUnLockedTime(channel.getIdentifier(), "Expired");
            unbindGooglePlayService();
            // The screen closes when time runs out, after the billing service is released.
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Kept so persistTimeOnSharedPreference can save the latest remaining time on pause or
            // destroy.
            persistTime = millisUntilFinished;
            String characterCount = AppUtil.convertSecondsToMinutes(millisUntilFinished);
            textViewTimeCounter.setText(characterCount + " remaining");
            // The label turns red at 30 seconds or less remaining, for example at 30000 ms, and is
            // black above that.
            if (millisUntilFinished <= 30000L) {
                textViewTimeCounter.setTextColor(Color.RED);
            } else {
                textViewTimeCounter.setTextColor(Color.BLACK);
            }

        }
    }

    /*
    Start the crop action for the given image file.
     */
    private void performCrop(File file) {
        try {
            // Intent for the crop action
            Uri picUri = Uri.fromFile(file);
            // Launches the system crop action on the saved screenshot; the result comes back to
            // onActivityResult under 3006.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate data  and type
            cropIntent.setDataAndType(picUri, "image/*");
            // Asks for the cropped bitmap in the result extras, which the 3006 branch reads under
            // "data".
            cropIntent.putExtra("return-data", true);
            cropIntent.putExtra("crop", "true");
            startActivityForResult(cropIntent, 3006);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            // Devices with no activity for the crop action get a short toast instead.
            Toast toast = Toast.makeText(this, "This device doesn't support the crop action!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /*
         * save the cropped image and show it as a popup
          */
    private void showDialog(Bitmap cropedBitmap) {
        // Saves the cropped image as the "crop" temp file and deletes the earlier screenshot
        // before the dialog is shown.
        FilePersistenceManager.saveImageInTempFile(cropedBitmap, "crop");
        FilePersistenceManager.deleteImageInTempFile("screenshot");
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /*
       to expand the toolbar for article
         */
    public void expandToolbar() {
        // Expands the app bar with animation, for example when an article page needs the toolbar
        // back.
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true, true);
    }

    /*
   Unlocking the current expired feed.
    */
    @Override
    public void unlockFeed() {
        // Redraws the lock panels and then removes the channel's stored state, so the next check
        // starts fresh.
        handleLockedFeed(channel);
        PersistentManager.removeFeedFromStorageAndSharedPreference(channel.getIdentifier());
    }

    /*
       removing the Heading model from the list
         */
    private void removeHeadingArticleList(ArrayList<ArticleModel> articleModelList) {
        // Copies non-header articles into the field list and remaps position; for [header, A, B,
        // header, C] with position 2 (B), B is copied as index 1, so position becomes 1.
        int tempPosition = -1;
        for (ArticleModel articleModel : articleModelList) {
            // Any type other than "header" counts as an article and is copied.
            if (!articleModel.getType().equals("header")) {
                tempPosition++;
                this.articleModelList.add(articleModel);
                // The field position is used as the index into the unfiltered list, so the
                // original index must be loaded before this runs.
                if (articleModelList.get(position).getIdentifier().equals(this.articleModelList.get(tempPosition).getIdentifier())) {
                    this.position = tempPosition;
                }
            }
        }
    }
}
