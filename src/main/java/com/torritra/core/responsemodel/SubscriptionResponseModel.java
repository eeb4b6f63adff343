/*
 * Maps one subscription offer with its nested IAPResponseModel. The model class Subscription holds
 * the same four values with an IAP in place of the response model, so converting between them
 * means copying each field.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One subscription offer; duration and freeTrial are in days.
 * The isDefault key is named explicitly, as in ChannelResponseModel.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubscriptionResponseModel implements Serializable {
    @JsonProperty("duration")
    private int duration;
    /**
     * An absent duration or freeTrial reads as 0, so an offer without a freeTrial key has no trial
     * days.
     */
    @JsonProperty("freeTrial")
    private int freeTrial;
    @JsonProperty("isDefault")
    private boolean isDefault;
    /**
     * Null when the offer has no iap key.
     */
    @JsonProperty("iap")
    private IAPResponseModel iapResponseModel;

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

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public IAPResponseModel getIapResponseModel() {
        return iapResponseModel;
    }

    public void setIapResponseModel(IAPResponseModel iapResponseModel) {
        this.iapResponseModel = iapResponseModel;
    }
}
