/*
 * Pairs the TextView and ImageView of a single tab in one object; both references are null until
 * set.
 */
package com.torritra.core.model;

import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

public class TabIconAndText implements Serializable {
    private TextView tabTitle;
    private ImageView tabIcon;

    public TextView getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(TextView tabTitle) {
        this.tabTitle = tabTitle;
    }

    public ImageView getTabIcon() {
        return tabIcon;
    }

    public void setTabIcon(ImageView tabIcon) {
        this.tabIcon = tabIcon;
    }
}
