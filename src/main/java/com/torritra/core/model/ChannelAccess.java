/*
 * Holds a channel's access data: an IAP object and an int timed value, which is 0 until set.
 */
package com.torritra.core.model;

import java.io.Serializable;

public class ChannelAccess implements Serializable {

    private IAP iap;
    private int timed;

    public int getTimed() {
        return timed;
    }

    public void setTimed(int timed) {
        this.timed = timed;
    }

    public IAP getIap() {
        return iap;
    }

    public void setIap(IAP iap) {
        this.iap = iap;
    }
}
