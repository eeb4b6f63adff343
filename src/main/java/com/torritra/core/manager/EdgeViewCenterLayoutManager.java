package com.torritra.core.manager;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;

import com.torritra.core.util.AppUtil;

/**
 * It's a Custom LayoutManager. According to alignment of show the View on
 * screen, it handle adjusting Layout.
 * 
 *
 */
public class EdgeViewCenterLayoutManager extends LinearLayoutManager {

    /** paddig of view alignment */
    private int padding;
    
    /** Width of one single view*/
    private int widthOfItemView;
    
    /** Height of one single view*/
    private  int heightOfImageView;
    
    
    /**
     * 
     * @param activity
     */
    public EdgeViewCenterLayoutManager(Activity activity) {
        // Sizes are computed once from the display at construction, so new values after a rotation
        // need a new instance. Example, landscape 1920x1080: item 960, padding 480, height 580.
        // Example, phone portrait 1080x1920: item 1080, padding 0, height 890.
        super(activity);
        DisplayMetrics displaymetrics = AppUtil.getDisplayMetrics(activity);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        
        boolean isSmartPhone = AppUtil.isSmartPhone(activity);
        boolean isDeviceInPortraitView = AppUtil.isDeviceInPortraitView();
        if(isDeviceInPortraitView) {
            
            if(isSmartPhone) {
                widthOfItemView = width;
                padding = 0;
                heightOfImageView = height/2-70;
                
            } else {
                widthOfItemView = width - (width/4);
                padding = (width - widthOfItemView)/2;
                heightOfImageView = height/3;
                
            }
            
        } else {
            widthOfItemView = width/2;
            padding = (width - widthOfItemView)/2;
            heightOfImageView = (height/2)+40;
            
        }
        
    }

    /**
     * Return the width of one single view
     * @return
     */
    public int getWidthOfItemView() {
        return widthOfItemView;
    }

    /**
     * It return the height of View
     * @return
     */
    public int getHeightOfImageView() {
        return heightOfImageView;
    }

    /**
     * Equal left and right padding centres a single item across the width. Top padding is always
     * 0, whatever padding the view itself has.
     */
    @Override
    public int getPaddingLeft() {
        return padding;
    }

    @Override
    public int getPaddingRight() {
        return padding;
    }

    @Override
    public int getPaddingTop() {
        return 0;
    }

}
