/*
 * Gives every response model its success and error keys, which Jackson fills from the same JSON
 * object as the subclass's own fields.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base of every response: the success flag and the server's error message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MasterResponse {
    /**
     * A body without a success key reads as false, so it counts as failed.
     */
    @JsonProperty("success")
    private boolean success;
    @JsonProperty("error")
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
