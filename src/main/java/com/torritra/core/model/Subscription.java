/*
 * Holds one subscription offer as a plain Serializable bean with the same four values as
 * SubscriptionResponseModel, but an IAP in place of the IAPResponseModel. Java serialization of a
 * Subscription succeeds only if iap is null or IAP is Serializable too.
 */
package com.torritra.core.model;

import java.io.Serializable;

/**
 * One subscription offer; duration and freeTrial are in days.
 */
public class Subscription implements Serializable {

    private int duration;
    private int freeTrial;
    private boolean isDefault;
    private IAP iap;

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

    public IAP getIap() {
        return iap;
    }

    public void setIap(IAP iap) {
        this.iap = iap;
    }
}
