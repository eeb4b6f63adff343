/*
 * Maps the top-level feed JSON onto one object through Jackson. success and error are read by
 * MasterResponse from the same JSON object, the scalar keys land in the fields below, and the
 * nested keys go to their own response models. Because of ignoreUnknown, keys the server adds
 * later are skipped instead of failing the parse. Nothing is checked or derived here, so callers
 * must handle missing lists themselves.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * App feed: subscription texts, sponsor, banners, sections and app-wide access.
 * sponsor, banners, sections and access are null when their keys are absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppFeedResponseModel extends MasterResponse {
    /**
     * Kept as the exact string the server sends; nothing in this class parses or compares it.
     */
    @JsonProperty("modified")
    private String modified;
    @JsonProperty("subscriptionLabel")
    private String subscriptionLabel;
    @JsonProperty("subscriptionTitle")
    private String subscriptionTitle;
    /**
     * A primitive, so an absent key reads as false, never null.
     */
    @JsonProperty("subscriptionAllAccess")
    private boolean subscriptionAllAccess;
    @JsonProperty("sponsor")
    private SponsorResponseModel sponsorResponseModel;
    @JsonProperty("banners")
    private List<BannerResponseModel> bannerResponseModels;
    @JsonProperty("sections")
    private List<SectionResponseModel> sectionResponseModels;
    @JsonProperty("access")
    private FeedAccessResponseModel access;

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getSubscriptionLabel() {
        return subscriptionLabel;
    }

    public void setSubscriptionLabel(String subscriptionLabel) {
        this.subscriptionLabel = subscriptionLabel;
    }

    public String getSubscriptionTitle() {
        return subscriptionTitle;
    }

    public void setSubscriptionTitle(String subscriptionTitle) {
        this.subscriptionTitle = subscriptionTitle;
    }

    public boolean isSubscriptionAllAccess() {
        return subscriptionAllAccess;
    }

    public void setSubscriptionAllAccess(boolean subscriptionAllAccess) {
        this.subscriptionAllAccess = subscriptionAllAccess;
    }

    public SponsorResponseModel getSponsorResponseModel() {
        return sponsorResponseModel;
    }

    public void setSponsorResponseModel(SponsorResponseModel sponsorResponseModel) {
        this.sponsorResponseModel = sponsorResponseModel;
    }

    public List<BannerResponseModel> getBannerResponseModels() {
        return bannerResponseModels;
    }

    public void setBannerResponseModels(List<BannerResponseModel> bannerResponseModels) {
        this.bannerResponseModels = bannerResponseModels;
    }

    public List<SectionResponseModel> getSectionResponseModels() {
        return sectionResponseModels;
    }

    public void setSectionResponseModels(List<SectionResponseModel> sectionResponseModels) {
        this.sectionResponseModels = sectionResponseModels;
    }

    public FeedAccessResponseModel getAccess() {
        return access;
    }

    public void setAccess(FeedAccessResponseModel access) {
        this.access = access;
    }
}
