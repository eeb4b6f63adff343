/*
 * Wraps a list of TabIconAndText entries in one Serializable object; the list reference is stored
 * and returned as given.
 */
package com.torritra.core.model;

import java.io.Serializable;
import java.util.List;

public class TabIconsAndTextList implements Serializable {
    private List<TabIconAndText> tabIconAndTextList;

    public List<TabIconAndText> getTabIconAndTextList() {
        return tabIconAndTextList;
    }

    public void setTabIconAndTextList(List<TabIconAndText> tabIconAndTextList) {
        this.tabIconAndTextList = tabIconAndTextList;
    }
}
