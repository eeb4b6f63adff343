/*
 * Serializable bean for one subscription window with an active flag; each field is read and
 * written directly.
 */
package com.torritra.core.model;

import java.io.Serializable;

/**
 * One subscription window, start to end in milliseconds.
 */
public class SubsDetailsForCoverDate implements Serializable {

    /**
     * Both dates default to 0 until set, and nothing here checks that startDate is not after
     * endDate.
     */
    private long startDate;
    private long endDate;
    /**
     * Written through setIsSubsActive and false until then.
     */
    private boolean isSubsActive;

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public boolean isSubsActive() {
        return isSubsActive;
    }

    public void setIsSubsActive(boolean subsActive) {
        isSubsActive = subsActive;
    }
}
