package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Signature response; the signature is appended to the feed and channel URLs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetSignatureResponseModel extends MasterResponse {
    @JsonProperty("signature")
    private String signature;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
