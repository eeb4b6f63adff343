/*
 * Maps a gradient object of two colour strings. They stay unparsed here, so whatever turns them
 * into colours must cope with a malformed value, and with null when a key is absent.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Sponsor background gradient: start and end colour strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BgGradientResponseModel implements Serializable {
    @JsonProperty("start")
    private String start;
    @JsonProperty("end")
    private String end;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
