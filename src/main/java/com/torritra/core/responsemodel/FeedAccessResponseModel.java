/*
 * Binds a feed's access JSON, keeping only the subscriptions array as a list of
 * SubscriptionResponseModel and ignoring other keys.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedAccessResponseModel implements Serializable{
    public List<SubscriptionResponseModel> getSubscriptionResponseModels() {
        return subscriptionResponseModels;
    }

    public void setSubscriptionResponseModels(List<SubscriptionResponseModel> subscriptionResponseModels) {
        this.subscriptionResponseModels = subscriptionResponseModels;
    }

    /**
     * Has no initializer, so the getter returns null, not an empty list, when subscriptions is
     * absent.
     */
    @JsonProperty("subscriptions")
    private List<SubscriptionResponseModel> subscriptionResponseModels;

}
