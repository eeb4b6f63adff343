package com.torritra.core.model;

import java.io.Serializable;

/**
 * Start and end colours of a sponsor background gradient, as colour strings.
 */
public class BgGradient implements Serializable {

    private String start;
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
