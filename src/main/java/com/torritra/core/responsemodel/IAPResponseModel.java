/*
 * Maps the iap object nested in a SubscriptionResponseModel.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * In-app product: store SKU and price.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IAPResponseModel implements Serializable {
    @JsonProperty("identifier")
    private String identifier;
    /**
     * A float holds 4.99 only approximately, as about 4.9899998, so format it for display rather
     * than comparing it exactly. An absent key gives 0.
     */
    @JsonProperty("price")
    private float price;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
