package com.torritra.core.manager;

import android.app.Activity;

/**
 * The centring LayoutManager of the card view. Sizes and padding are those of
 * EdgeViewCenterLayoutManager; here the height is that of the whole card.
 */
public class CardViewCenterLayoutManager extends EdgeViewCenterLayoutManager {

    public CardViewCenterLayoutManager(Activity activity) {
        super(activity);
    }

    /**
     * Return the height of one whole card
     * @return
     */
    public int getHeightOfItemView() {
        return getHeightOfImageView();
    }
}
