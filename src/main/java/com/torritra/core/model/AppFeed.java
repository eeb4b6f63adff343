/*
 * Holds one app feed as a serializable bean: subscription labels and flags, an optional sponsor,
 * banners and sections, and the access block with the offered subscriptions. The getters hand back
 * the stored objects and lists themselves, not copies.
 */
package com.torritra.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * this class represents app feed data model
 */
public class AppFeed implements Serializable {

    private String subscriptionLabel;
    /**
     * Kept as the raw string given to the setter; nothing here parses it as a date.
     */
    private String modified;
    private String subscriptionTitle;
    /**
     * Primitive, so it reads false whenever the feed never sets it.
     */
    private boolean subscriptionAllAccess;
    /**
     * sponsor, banners and sections stay null when the feed has none.
     */
    private Sponsor sponsor;
    private List<Banner> banners;
    private List<Section> sections;
    /**
     * Also null when never set, so getAccess().getSubscriptions() needs a null check on the access
     * object first.
     */
    private AppAccess access;

    public void setSubscriptionLabel(String subscriptionLabel) {
        this.subscriptionLabel = subscriptionLabel;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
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

    public Sponsor getSponsor() {
        return sponsor;
    }

    public void setSponsor(Sponsor sponsor) {
        this.sponsor = sponsor;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<Section> getSections() {
        return sections;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    public AppAccess getAccess() {
        return access;
    }

    public void setAccess(AppAccess access) {
        this.access = access;
    }
}
