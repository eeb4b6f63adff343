/*
 * Serializable bean holding one cached subscription option: its duration, free-trial length,
 * default flag, store identifier and price. Each field is read and written directly, with no
 * checks.
 */
package com.torritra.core.model;

import java.io.Serializable;

/**
 * A subscription flattened together with its IAP, as cached in the duration_subs_info table.
 */
public class DurationSubsInfo implements Serializable {

    private int duration;
    private int freeTrial;
    /**
     * Written through setIsDefault and read through isDefault(); false until set.
     */
    private boolean isDefault;
    private String identifier;
    /**
     * A float, so a price such as 4.99 is held only approximately; compare prices with a tolerance
     * rather than ==.
     */
    private float price;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getFreeTrial() {
        return freeTrial;
    }

    public void setFreeTrial(int freeTrial) {
        this.freeTrial = freeTrial;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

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
