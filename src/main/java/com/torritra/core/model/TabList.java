package com.torritra.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps the tab list so it can be put in a Bundle as one Serializable.
 */
public class TabList implements Serializable {

    private List<Tab> tabList;

    public List<Tab> getTabList() {
        return tabList;
    }

    public void setTabList(List<Tab> tabList) {
        this.tabList = tabList;
    }
}
