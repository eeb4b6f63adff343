/*
 * Turns the app feed JSON into an AppFeed model. On the server and JSON paths it then caches the
 * default section, the default feed with its articles, and the whole feed. getAppFeedFromServer
 * fetches the response and stores it raw, and getAppFromPersistenceStorage rebuilds a model from
 * that stored copy without touching the cache. createAppFeedModel maps each part of the response
 * through a helper that returns null when that part is missing. The private database helpers
 * compare stored sections and banners with the feed's by identifier and modified date, then
 * insert, update or delete the rows that differ.
 */
package com.torritra.core.manager;

import android.util.Log;

import com.torritra.core.constants.AppConstants;
import com.torritra.core.exception.CoreException;
import com.torritra.core.model.AppAccess;
import com.torritra.core.model.AppFeed;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Banner;
import com.torritra.core.model.BgGradient;
import com.torritra.core.model.Channel;
import com.torritra.core.model.ChannelAccess;
import com.torritra.core.model.ChannelCover;
import com.torritra.core.model.DurationSubsInfo;
import com.torritra.core.model.IAP;
import com.torritra.core.model.Section;
import com.torritra.core.model.Sponsor;
import com.torritra.core.model.Subscription;
import com.torritra.core.responsemodel.AppFeedResponseModel;
import com.torritra.core.responsemodel.BannerResponseModel;
import com.torritra.core.responsemodel.BgGradientResponseModel;
import com.torritra.core.responsemodel.ChannelAccessResponseModel;
import com.torritra.core.responsemodel.ChannelCoverResponseModel;
import com.torritra.core.responsemodel.ChannelResponseModel;
import com.torritra.core.responsemodel.FeedAccessResponseModel;
import com.torritra.core.responsemodel.IAPResponseModel;
import com.torritra.core.responsemodel.SectionResponseModel;
import com.torritra.core.responsemodel.SponsorResponseModel;
import com.torritra.core.responsemodel.SubscriptionResponseModel;
import com.torritra.core.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All AppFeed related operations are handled here
 */
public class AppFeedManager {
    /**
     * Tag for the Android log call below, set to the simple class name.
     */
    private static String TAG = AppFeedManager.class.getSimpleName();
    /**
     * method to prepare appFeedModel from webservice
     *
     * @return - AppFeed Model
     * @throws CoreException
     */
    public static AppFeed getAppFeedFromServer(String signature) throws CoreException {
        // The signature is concatenated straight onto the feed URL with no separator or encoding,
        // so it must already be in URL-ready form.
        String strAppFeedResponse = WebServiceManager.callWebService(AppConstants.URL_APP_FEED_URL + signature, "", 1,
                30000);
        // Logs the whole raw response at error level on every call.
        Log.e(TAG, strAppFeedResponse);
        // A response that does not parse gives null here. appFeed then stays null, and both the
        // model build and the cache update are skipped, which leaves the previous cache in place.
        AppFeedResponseModel appFeedResponseModel = (AppFeedResponseModel) ParseManager.prepareWebServiceResponseObject(AppFeedResponseModel.class, strAppFeedResponse);

        AppFeed appFeed = null;
        if (appFeedResponseModel != null) {
            appFeed = createAppFeedModel(appFeedResponseModel);
            setDefaultData(appFeed);
        }
        // The raw response is stored even when parsing failed. getAppFromPersistenceStorage later
        // rebuilds the feed from this stored string.
        PersistentManager.setAppFeedJson(strAppFeedResponse);
        return appFeed;
    }

    /**
     * Builds the model field by field. Each nested part comes from a helper that yields null when
     * the response lacks it. This method also writes the all-access flag to persistent storage, so
     * every caller sets that flag, the restore path included.
     */
    private static AppFeed createAppFeedModel(AppFeedResponseModel appFeedResponseModel) {
        AppFeed appFeed = new AppFeed();

        //Setting subscription label
        String strSubscriptionLabel = appFeedResponseModel.getSubscriptionLabel();
        appFeed.setSubscriptionLabel(strSubscriptionLabel);

        //Setting modified date
        String strModified = appFeedResponseModel.getModified();
        appFeed.setModified(strModified);

        String strSubscriptionTitle = appFeedResponseModel.getSubscriptionTitle();
        appFeed.setSubscriptionTitle(strSubscriptionTitle);

        //Setting allAccess
        boolean boolSubscriptionAllAccess = appFeedResponseModel.isSubscriptionAllAccess();
        appFeed.setSubscriptionAllAccess(boolSubscriptionAllAccess);

        //Setting sponsor
        Sponsor sponsor = getSponsor(appFeedResponseModel);
        appFeed.setSponsor(sponsor);

        //Setting banners
        List<Banner> banners = getBanners(appFeedResponseModel);
        appFeed.setBanners(banners);

        //Setting sections
        List<Section> sections = getSections(appFeedResponseModel);
        // Sections may be null here; setDefaultData checks for that before using them.
        appFeed.setSections(sections);

        //Setting subscriptions
        AppAccess appAccess = getAccessModel(appFeedResponseModel);
        // Access is null when the feed sends no access block.
        appFeed.setAccess(appAccess);

        //Saving flag for AllAccess in persistence
        PersistentManager.setSubscriptionAllAccess(appFeedResponseModel.isSubscriptionAllAccess());

        return appFeed;
    }

    /**
     * Returns null when the response has no sponsor block. Otherwise it copies the plain fields
     * and picks exactly one kind of background.
     */
    private static Sponsor getSponsor(AppFeedResponseModel appFeedResponseModel) {
        Sponsor sponsor = null;
        SponsorResponseModel sponsorResponseModel = appFeedResponseModel.getSponsorResponseModel();
        if (sponsorResponseModel != null) {
            sponsor = new Sponsor();

            //Setting duration of sponsor
            int iDuration = sponsorResponseModel.getDuration();
            sponsor.setDuration(iDuration);

            //Setting header of sponsor
            String strHeader = sponsorResponseModel.getHeader();
            sponsor.setHeader(strHeader);

            //Setting image of sponsor
            String strImage = sponsorResponseModel.getImage();
            sponsor.setImage(strImage);

            //Setting name of sponsor
            String strName = sponsorResponseModel.getName();
            sponsor.setName(strName);

            //Setting modified of sponsor
            String strModified = sponsorResponseModel.getModified();
            sponsor.setModified(strModified);

            //Setting bgColor
            String strBgColor = sponsorResponseModel.getBgColor();

            String strBgImage = sponsorResponseModel.getBgImage();

            BgGradientResponseModel bgGradientResponseModel = sponsorResponseModel.getBgGradientResponseModel();

            // channelBackgroundType = 0 :- Color type
            // channelBackgroundType = 1 :- Gradient type
            // channelBackgroundType = 2 :- Image type
            if (!AppUtil.isEmpty(strBgColor)) {
                // Color takes priority: a non-empty color sets type 0 even when an image or a
                // gradient is also sent.
                sponsor.setBackgroundType(0);
                sponsor.setBgColor(strBgColor);
            } else if (!AppUtil.isEmpty(strBgImage)) {
                // Reached only when the color is empty. For example, color "" with an image set
                // gives type 2, and only this branch copies the sizes value.
                sponsor.setBackgroundType(2);
                sponsor.setBgImage(strBgImage);
                sponsor.setSizes(sponsorResponseModel.getSizes());
            } else {
                // With neither a color nor an image, type 1 is set only when a gradient block
                // exists. Without one, the gradient is null and no background type is assigned
                // here.
                BgGradient bgGradient = null;
                if (bgGradientResponseModel != null) {
                    sponsor.setBackgroundType(1);
                    bgGradient = new BgGradient();
                    String gradientStartColor = bgGradientResponseModel.getStart();
                    bgGradient.setStart(gradientStartColor);
                    String gradientEndColor = bgGradientResponseModel.getEnd();
                    bgGradient.setEnd(gradientEndColor);
                }
                sponsor.setBgGradient(bgGradient);
            }

            // Action and action text are copied whichever background kind was chosen.
            sponsor.setAction(sponsorResponseModel.getAction());
            sponsor.setActionText(sponsorResponseModel.getActionText());
        }
        return sponsor;
    }

    /**
     * Returns null when the feed has no access block. When the block exists, the result always
     * carries a list of subscriptions, which is empty if the response lists none.
     */
    private static AppAccess getAccessModel(AppFeedResponseModel appFeedResponseModel) {
        AppAccess appAccess = null;
        FeedAccessResponseModel feedAccessResponseModel = appFeedResponseModel.getAccess();
        List<Subscription> subscriptions = null;
        if (feedAccessResponseModel != null) {
            appAccess = new AppAccess();
            subscriptions = new ArrayList<>();
            List<SubscriptionResponseModel> subscriptionResponseModelList = feedAccessResponseModel.getSubscriptionResponseModels();

            if (!AppUtil.isListEmpty(subscriptionResponseModelList)) {
                for (SubscriptionResponseModel subscriptionResponseModel : subscriptionResponseModelList) {
                    // Every subscription is kept, even one without in-app purchase data; in that
                    // case its IAP is null.
                    Subscription uSubscription = new Subscription();

                    int iDuration = subscriptionResponseModel.getDuration();
                    uSubscription.setDuration(iDuration);

                    int iFreeTrial = subscriptionResponseModel.getFreeTrial();
                    uSubscription.setFreeTrial(iFreeTrial);

                    boolean boolDefault = subscriptionResponseModel.isDefault();
                    uSubscription.setIsDefault(boolDefault);

                    IAPResponseModel iapResponseModel = subscriptionResponseModel.getIapResponseModel();
                    IAP uIap = null;
                    if (iapResponseModel != null) {
                        uIap = new IAP();

                        String strIdentifier = iapResponseModel.getIdentifier();
                        uIap.setIdentifier(strIdentifier);

                        float fPrice = iapResponseModel.getPrice();
                        uIap.setPrice(fPrice);
                    }
                    uSubscription.setIap(uIap);
                    subscriptions.add(uSubscription);
                }
            }
        }
        // subscriptions is non-null exactly when appAccess was created above, so this setter never
        // runs on a null appAccess.
        if (subscriptions != null) {
            appAccess.setSubscriptions(subscriptions);
        }

        return appAccess;
    }

    /**
     * Returns null rather than an empty list when the feed has no sections. Sections are copied in
     * response order, and each section's channels keep their own order.
     */
    private static List<Section> getSections(AppFeedResponseModel appFeedResponseModel) {
        List<Section> sections = null;
        List<SectionResponseModel> sectionResponseModelList = appFeedResponseModel.getSectionResponseModels();

        if (sectionResponseModelList != null && (!sectionResponseModelList.isEmpty())) {
            sections = new ArrayList<>();
            for (SectionResponseModel sectionResponseModel : sectionResponseModelList) {
                Section section = new Section();

                String strRegularChooserLayout = sectionResponseModel.getRegularChooserLayout();
                section.setRegularChooserLayout(strRegularChooserLayout);

                String strCompactChooserLayout = sectionResponseModel.getCompactChooserLayout();
                section.setCompactChooserLayout(strCompactChooserLayout);

                String strIcon = sectionResponseModel.getIcon();
                section.setIcon(strIcon);

                String strIdentifier = sectionResponseModel.getIdentifier();
                section.setIdentifier(strIdentifier);

                String strName = sectionResponseModel.getName();
                section.setName(strName);

                String strRegularLayout = sectionResponseModel.getRegularLayout();
                section.setRegularLayout(strRegularLayout);

                String strCompactLayout = sectionResponseModel.getCompactLayout();
                section.setCompactLayout(strCompactLayout);


                String strModified = sectionResponseModel.getModified();
                section.setModified(strModified);

                boolean blIsDefault = sectionResponseModel.isDefault();
                section.setIsDefault(blIsDefault);

                boolean blLandOnFeeds = sectionResponseModel.isLandOnFeeds();
                section.setLandOnFeeds(blLandOnFeeds);


                List<ChannelResponseModel> channelResponseModelList = sectionResponseModel.getChannelResponseModels();
                // A section with no channels never has setChannels or setChannelCount called, so
                // both keep whatever Section holds by default.
                if (channelResponseModelList != null && (!channelResponseModelList.isEmpty())) {
                    List<Channel> channels = new ArrayList<>();
                    for (ChannelResponseModel channelResponseModel : channelResponseModelList) {

                        Channel channel = new Channel();

                        String strChannelIdentifier = channelResponseModel.getIdentifier();
                        channel.setIdentifier(strChannelIdentifier);

                        boolean blDefault = channelResponseModel.isDefault();
                        channel.setIsDefault(blDefault);

                        boolean blSponsored = channelResponseModel.isSponsored();
                        channel.setIsSponsored(blSponsored);

                        String strLabel = channelResponseModel.getLabel();
                        channel.setLabel(strLabel);

                        boolean blLocked = channelResponseModel.isLocked();
                        channel.setLocked(blLocked);

                        String strTitle = channelResponseModel.getTitle();
                        channel.setTitle(strTitle);

                        String strUrl = channelResponseModel.getUrl();
                        channel.setUrl(strUrl);

                        String strChannelModified = channelResponseModel.getModified();
                        channel.setModified(strChannelModified);

                        boolean blSpecial = channelResponseModel.isSpecial();
                        channel.setSpecial(blSpecial);

                        String strCoverDate = channelResponseModel.getCoverDate();
                        channel.setCoverDate(strCoverDate);

                        // Access is null when the channel sends none. Inside it, the IAP is null
                        // when absent, so a channel can have access with only the timed value set.
                        ChannelAccessResponseModel channelAccessResponseModel = channelResponseModel.getAccess();
                        ChannelAccess channelAccess = null;
                        if (channelAccessResponseModel != null) {
                            channelAccess = new ChannelAccess();

                            int intTimed = channelAccessResponseModel.getTimed();
                            channelAccess.setTimed(intTimed);

                            IAPResponseModel iapResponseModel = channelAccessResponseModel.getIapResponseModel();
                            IAP iap = null;
                            if (iapResponseModel != null) {
                                iap = new IAP();

                                String strIapIdentifier = iapResponseModel.getIdentifier();
                                iap.setIdentifier(strIapIdentifier);

                                float fPrice = iapResponseModel.getPrice();
                                iap.setPrice(fPrice);
                            }
                            channelAccess.setIap(iap);
                        }
                        channel.setAccess(channelAccess);


                        // Cover is null when absent; otherwise its URL, modified date, height and
                        // width are copied.
                        ChannelCoverResponseModel channelCoverResponseModel = channelResponseModel.getChannelCoverResponseModel();
                        ChannelCover channelCover = null;
                        if (channelCoverResponseModel != null) {
                            channelCover = new ChannelCover();

                            String strCoverModified = channelCoverResponseModel.getModified();
                            channelCover.setModified(strCoverModified);

                            int intCoverHeight = channelCoverResponseModel.getHeight();
                            channelCover.setHeight(intCoverHeight);

                            String strChannelCoverUrl = channelCoverResponseModel.getUrl();
                            channelCover.setUrl(strChannelCoverUrl);

                            int intCoverWidth = channelCoverResponseModel.getWidth();
                            channelCover.setWidth(intCoverWidth);
                        }
                        channel.setCover(channelCover);
                        channels.add(channel);
                    }
                    section.setChannels(channels);
                    // The count equals the number of channels copied; for example, 3 channel
                    // entries give a count of 3.
                    section.setChannelCount(channels.size());
                }
                // Every section is added, with or without channels.
                sections.add(section);
            }
        }

        return sections;
    }

    /**
     * Returns null when there are no banners; otherwise each banner is copied in response order.
     */
    private static List<Banner> getBanners(AppFeedResponseModel appFeedResponseModel) {
        List<Banner> banners = null;
        List<BannerResponseModel> bannerResposneModelList = appFeedResponseModel.getBannerResponseModels();

        if (bannerResposneModelList != null && (!bannerResposneModelList.isEmpty())) {
            banners = new ArrayList<>();
            for (BannerResponseModel bannerResponseModel : bannerResposneModelList) {
                Banner banner = new Banner();
                String strId = bannerResponseModel.getId();
                banner.setId(strId);

                String strAsset = bannerResponseModel.getAsset();
                banner.setAsset(strAsset);

                String strModifed = bannerResponseModel.getModified();
                banner.setModified(strModifed);

                String strName = bannerResponseModel.getName();
                banner.setName(strName);

                String strSizes = bannerResponseModel.getSizes();
                banner.setSizes(strSizes);

                String strUrl = bannerResponseModel.getUrl();
                banner.setUrl(strUrl);
                banners.add(banner);
            }
        }

        return banners;
    }

    /**
     * method to save default data to cache
     *
     * @param appFeed - AppFeed model
     * @throws CoreException
     */
    private static void setDefaultData(AppFeed appFeed) throws CoreException {
        // Runs only when the feed has at least one section. Otherwise none of the cache setters
        // run, and the cache keeps what it held before.
        List<Section> sections = appFeed.getSections();

        // Get default section
        if (sections != null && !sections.isEmpty()) {
            // SectionAndFeedSelectionManager decides which section is the default, and that
            // section's channels drive the rest of this method.
            Section defaultSection = SectionAndFeedSelectionManager.getDefaultSection(sections);

            // Get default Feed
            List<Channel> channels = defaultSection.getChannels();
            Channel defaultFeed = null;
            // With no channels, the default feed stays null, and null is then cached as the
            // default feed.
            if (channels != null && !channels.isEmpty()) {
                defaultFeed = SectionAndFeedSelectionManager.getDefaultFeed(defaultSection.getChannels());
                // Articles for the default feed are loaded now and attached to it. The feed is
                // also flagged as available in the database before it is cached.
                ArrayList<ArticleModel> articlels = ArticleManager.getArticleOfSelectedFeed(defaultFeed);
                defaultFeed.setArticals(articlels);
                defaultFeed.setIsAvialiableInDB(true);
            }

            CachingManager.setDefaultSection(defaultSection);
            CachingManager.setDefaultFeed(defaultFeed);

            // The whole feed is cached last, after the default section and default feed.
            CachingManager.setAppFeed(appFeed);
        }
    }

    /**
     * Writes each subscription's price data to the database for feeds without all access. A null
     * feed returns at once.
     */
    private static void syncDurationSubsInfoInDatabase(AppFeed appFeed) throws CoreException {

        boolean storedInDatabase = false;

        if (appFeed == null) {
            return;
        }

        // With all access, no per-subscription records are written.
        if (appFeed.isSubscriptionAllAccess()) {
            return;
        }

        // The keys of this map are matched against IAP identifiers below.
        HashMap<String, DurationSubsInfo> hashMap = DBManager.getDurationSubsInfo();

        // storedInDatabase stays false for a null or empty map, which also keeps the containsKey
        // call from running on null.
        if (hashMap != null && !hashMap.isEmpty()) {
            storedInDatabase = true;
        }
        AppAccess appAccess = appFeed.getAccess();
        if (appAccess != null) {
            List<Subscription> subscriptionList = appAccess.getSubscriptions();
            // Updates and inserts are collected first, then written in two batch calls.
            List<DurationSubsInfo> updateList = new ArrayList<>();
            List<DurationSubsInfo> insertList = new ArrayList<>();
            if (!AppUtil.isListEmpty(subscriptionList)) {
                for (Subscription subscription : subscriptionList) {

                    IAP iap = subscription.getIap();
                    // Subscriptions without IAP data are skipped and never written.
                    if (iap != null) {
                        int duration = subscription.getDuration();
                        int freeTrial = subscription.getFreeTrial();
                        boolean isDefault = subscription.isDefault();
                        String iAPidentifier = iap.getIdentifier();
                        float iAPprice = iap.getPrice();

                        DurationSubsInfo durationSubsInfo = new DurationSubsInfo();
                        durationSubsInfo.setDuration(duration);
                        durationSubsInfo.setIsDefault(isDefault);
                        durationSubsInfo.setFreeTrial(freeTrial);
                        durationSubsInfo.setIdentifier(iAPidentifier);
                        durationSubsInfo.setPrice(iAPprice);

                        // Identifiers already stored are updated and the rest are inserted. For
                        // example, stored keys {a} with subscriptions a and b update a and insert
                        // b.
                        if (storedInDatabase && hashMap.containsKey(iAPidentifier)) {
                            updateList.add(durationSubsInfo);
                        } else {
                            insertList.add(durationSubsInfo);
                        }
                    }
                }
                // Each database call runs only for a non-empty list.
                if (!AppUtil.isListEmpty(updateList)) {
                    DBManager.updateDurationSubsInfos(updateList);
                }

                if (!AppUtil.isListEmpty(insertList)) {
                    DBManager.insertDurationSubsInfos(insertList);
                }
            }
        }
    }

    /**
     * Method to get stored data from database and synchronize with JSON values
     *
     * @throws CoreException- Core Exception
     */
    private static void storeAppFeedInDatabase(AppFeed appFeed) throws CoreException {
        // The stored feed modified date decides the path. None stored means a first run that seeds
        // everything, a different date means a diff sync, and an equal date means no database work
        // at all.
        String storedAppFeedModifiedDate = PersistentManager.getAppFeedModifiedDate();
        String currentAppFeedModifiedDate = appFeed.getModified();

        if (AppUtil.isEmpty(storedAppFeedModifiedDate)) {
            seedDataInDatabase(appFeed);
            // The date is saved only after the writes. A CoreException thrown by a write therefore
            // leaves the old date in place, and the next call runs the same path again.
            PersistentManager.setAppFeedModifiedDate(currentAppFeedModifiedDate);
        } else if (!AppUtil.isEmpty(storedAppFeedModifiedDate) && !storedAppFeedModifiedDate.equals(currentAppFeedModifiedDate)) {
            /*Store sponsor*/
            updateSponsorInDatabase(appFeed);

            /*Sync Section*/
            syncSectionInDatabase(appFeed);

            /*Sync Banner*/
            syncBannerInDatabase(appFeed);

            // Here too the date is saved last, after the sponsor, sections and banners are synced.
            PersistentManager.setAppFeedModifiedDate(currentAppFeedModifiedDate);
        }
    }

    /**
     * Does nothing when the feed has no sponsor. A stored sponsor is replaced by a delete and then
     * an insert, but only when its modified date differs. With no sponsor stored, the new one is
     * inserted directly.
     */
    private static void updateSponsorInDatabase(AppFeed appFeed) throws CoreException {
        Sponsor sponsor = appFeed.getSponsor();
        if (sponsor != null) {
            String sponsorModified = sponsor.getModified();
            /*Get stored sponsor from database*/
            Sponsor storedSponsor = DBManager.getSponsor();
            if (storedSponsor != null) {
                String storedSponsorModified = storedSponsor.getModified();

                // The persisted sponsor date is written only when a stored sponsor exists. It is
                // written before the comparison, so it is set even when nothing changed.
                PersistentManager.setSponsorModifiedDate(sponsorModified);
                // Update or insert sponsor
                if (!sponsorModified.equals(storedSponsorModified)) {
                    DBManager.deleteSponsor();
                    DBManager.insertSponsor(sponsor);
                }
            } else {
                DBManager.insertSponsor(sponsor);
            }

        }
    }

    /**
     * Compares stored sections with the feed's sections by identifier. Feed sections missing from
     * storage are inserted, matched ones with a different modified date are updated, and stored
     * ones missing from the feed are deleted.
     */
    private static void syncSectionInDatabase(AppFeed appFeed) throws CoreException {
        List<Section> storedSections = DBManager.getSections();
        List<Section> newSections = appFeed.getSections();

        List<Section> insertSections = new ArrayList<>();
        List<Section> deleteSections = new ArrayList<>();
        List<Section> updateSections = new ArrayList<>();

        // A null or empty section list in the feed returns before any write, so stored sections
        // are not deleted in that case.
        if (newSections == null || newSections.isEmpty()) {
            return;
        }

        if (storedSections != null && (!storedSections.isEmpty())) {
            // The flag is reset after each feed section, so the next one starts out unmatched.
            boolean sectionContainedInOldList = false;
            for (Section newSection : newSections) {
                String newSectionIdentifier = newSection.getIdentifier();
                for (Section storedSection : storedSections) {
                    String oldSectionIdentifier = storedSection.getIdentifier();
                    // Example: stored A(m1) and B against feed A(m2) and C gives update A, insert
                    // C and delete B. Both loops compare every pair, so the cost grows with the
                    // product of the two list sizes.
                    if (oldSectionIdentifier.equals(newSectionIdentifier)) {
                        String newSectionModified = newSection.getModified();
                        String oldSectionModified = storedSection.getModified();

                        // A null stored modified date counts as changed, because equals on a
                        // non-null new date returns false.
                        if (!newSectionModified.equals(oldSectionModified)) {
                            updateSections.add(newSection);
                        }
                        sectionContainedInOldList = true;
                        // The break stops at the first stored section with this identifier, so a
                        // duplicate in storage is matched only once.
                        break;
                    }
                }
                if (!sectionContainedInOldList) {
                    insertSections.add(newSection);
                }
                sectionContainedInOldList = false;
            }

            boolean sectionContainedInNewList = false;
            for (Section storedSection : storedSections) {
                String oldSectionIdentifier = storedSection.getIdentifier();
                for (Section newSection : newSections) {
                    String newSectionIdentifier = newSection.getIdentifier();
                    if (newSectionIdentifier.equals(oldSectionIdentifier)) {
                        sectionContainedInNewList = true;
                        break;
                    }
                }
                // A stored section with no identifier match in the feed is queued for deletion.
                if (!sectionContainedInNewList) {
                    deleteSections.add(storedSection);
                }
                sectionContainedInNewList = false;
            }
            // All three lists are passed even when empty. Inserts run first, then deletes, then
            // updates.
            DBManager.insertSections(insertSections);
            DBManager.deleteSections(deleteSections);
            DBManager.updateSections(updateSections);
        } else {
            // With nothing stored, every feed section is inserted as it is.
            DBManager.insertSections(newSections);
        }
    }

    /**
     * First-run seeding. It inserts the sponsor, the sections and the banners, each only when
     * present, and records the sponsor's modified date.
     */
    private static void seedDataInDatabase(AppFeed appFeed) throws CoreException {
        /*Get and store sponsor*/
        Sponsor sponsor = appFeed.getSponsor();
        if (sponsor != null) {
            String modifiedDate = sponsor.getModified();
            PersistentManager.setSponsorModifiedDate(modifiedDate);
            DBManager.insertSponsor(sponsor);
        }

        List<Section> sections = appFeed.getSections();
        if (sections != null && !sections.isEmpty()) {
            DBManager.insertSections(sections);
        }

        List<Banner> banners = appFeed.getBanners();
        if (banners != null && !banners.isEmpty()) {
            DBManager.insertBanners(banners);
        }

    }

    /**
     * Same comparison as for sections, keyed by banner id and modified date. A null or empty
     * banner list in the feed skips all writes, so stored banners stay.
     */
    private static void syncBannerInDatabase(AppFeed appFeed) throws CoreException {
        List<Banner> newBannerList = appFeed.getBanners();
        List<Banner> storedBannerList = DBManager.getBanners();
        List<Banner> insertBanners = new ArrayList<>();
        List<Banner> deleteBanners = new ArrayList<>();
        List<Banner> updateBanners = new ArrayList<>();


        if (!AppUtil.isCollectionEmpty(newBannerList)) {

            if (!AppUtil.isCollectionEmpty(storedBannerList)) {

                boolean bContainedInOldList = false;
                for (Banner newBanner : newBannerList) {
                    String newBannerId = newBanner.getId();
                    for (Banner oldbanner : storedBannerList) {
                        String oldBannerId = oldbanner.getId();
                        // Example: stored ids {1, 2} against feed ids {2, 3} inserts 3, deletes 1,
                        // and updates 2 only if its modified date differs.
                        if (newBannerId.equals(oldBannerId)) {
                            String oldBannerModifiedDate = oldbanner.getModified();
                            String newBannerModifiedDate = newBanner.getModified();

                            if (!newBannerModifiedDate.equals(oldBannerModifiedDate)) {
                                updateBanners.add(newBanner);
                            }
                            bContainedInOldList = true;
                            break;
                        }
                    }
                    // Resets the match flag for the next feed banner; banners left unmatched
                    // become inserts.
                    if (bContainedInOldList) {
                        bContainedInOldList = false;
                    } else {
                        insertBanners.add(newBanner);
                    }

                }

                boolean bContainedInNewList = false;
                for (Banner oldBanner : storedBannerList) {
                    String oldBannerId = oldBanner.getId();

                    for (Banner newBanner : newBannerList) {
                        String newBannerId = newBanner.getId();
                        if (newBannerId.equals(oldBannerId)) {
                            bContainedInNewList = true;
                            break;
                        }
                    }
                    if (!bContainedInNewList) {
                        deleteBanners.add(oldBanner);
                    }
                    bContainedInNewList = false;
                }
                // Insert, delete and update run in that order, each possibly with an empty list.
                DBManager.insertBanners(insertBanners);
                DBManager.deleteBanners(deleteBanners);
                DBManager.updateBanners(updateBanners);
            } else {
                // Seed data into database
                DBManager.insertBanners(newBannerList);
            }
        }
    }
    /**
     * Builds the feed from a JSON string and fills the cache the same way as the server path. A
     * string that does not parse gives null.
     */
    public static AppFeed prepareAppFeedJson(String jsonString) throws CoreException {
        // Unlike the server path, this path does not save the JSON to persistent storage, so the
        // stored copy stays unchanged.
        AppFeedResponseModel appFeedResponseModel = (AppFeedResponseModel) ParseManager.prepareWebServiceResponseObject(AppFeedResponseModel.class, jsonString);
        AppFeed appFeed = null;
        if (appFeedResponseModel != null) {
            appFeed = createAppFeedModel(appFeedResponseModel);
            setDefaultData(appFeed);
        }
        return appFeed;
    }


    /**
     * Rebuilds the feed from the JSON last stored by getAppFeedFromServer without filling the
     * cache. When parsing yields null, createAppFeedModel throws on it. That exception, like any
     * other, is caught below, so the method returns null.
     */
    public static AppFeed getAppFromPersistenceStorage()
    {
        AppFeed appFeed = null;
        try {
            // This string was stored even if the server response did not parse.
            String appFeedJson = PersistentManager.getAppFeedJson();

            AppFeedResponseModel appFeedResponseModel = (AppFeedResponseModel) ParseManager.prepareWebServiceResponseObject(AppFeedResponseModel.class, appFeedJson);
            appFeed = createAppFeedModel(appFeedResponseModel);
        } catch (Exception ex) {

        }
        // Null on any failure; a successful result is returned without being cached.
        return appFeed;
    }
}
