/*
 * Binds a channel's access JSON, with the timed key going to an int and the iap key to an
 * IAPResponseModel; unknown keys are ignored.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelAccessResponseModel implements Serializable{

    /**
     * Stays 0 when the timed key is absent.
     */
    @JsonProperty("timed")
    private int timed;
    /**
     * Null when iap is absent; when it is set, Java serialization of this object needs
     * IAPResponseModel to be Serializable too.
     */
    @JsonProperty("iap")
    private IAPResponseModel iapResponseModel;

    public int getTimed() {
        return timed;
    }

    public void setTimed(int timed) {
        this.timed = timed;
    }

    public IAPResponseModel getIapResponseModel() {
        return iapResponseModel;
    }

    public void setIapResponseModel(IAPResponseModel iapResponseModel) {
        this.iapResponseModel = iapResponseModel;
    }
}
