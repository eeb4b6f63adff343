package com.torritra.core.listeners;

import com.torritra.core.model.Channel;
import com.torritra.core.util.AppUtil;

import java.util.Comparator;

/**
 * Orders channels by cover date, newest first, so sorting a channel list puts the latest issue at
 * index zero.
 */
public class ListComparator implements Comparator<Channel> {

    /**
     * method to compare channel by time stamp
     *
     * @param lhs - first channel
     * @param rhs - second channel
     * @return -Position of channel
     */
    @Override
    public int compare(Channel lhs, Channel rhs) {

        String strDateLhs = lhs.getCoverDate();
        String strDateRhs = rhs.getCoverDate();
        long lMilliLhs = AppUtil.getMilliSeconds(strDateLhs);
        long lMilliRhs = AppUtil.getMilliSeconds(strDateRhs);

        // Equal timestamps return 0, so channels with the same cover date keep their relative
        // order in a stable sort.
        return lMilliLhs > lMilliRhs ? -1
                : (lMilliLhs == lMilliRhs ? 0 : 1);
    }
}
