package com.torritra.core.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer
{
	
	 private static final float MIN_SCALE = 0.9f;
     private static final float MIN_ALPHA = 0.5f;

     @Override
     public void transformPage(View view, float position) {
         int pageWidth = view.getWidth();
         int pageHeight = view.getHeight();

         // Pages left of -1 keep whatever scale and alpha they last had. Only pages right of 1 are
         // hidden.
         if (position < -1) { // [-Infinity,-1)
             // This page is way off-screen to the left; it is left unchanged.

         } else if (position <= 1) { // [-1,1]
             // Modify the default slide transition to shrink the page as well
             float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
             // At position 0.25, scaleFactor is max(0.9, 0.75) = 0.9, so a 1000px tall page gives
             // vertMargin 1000 * 0.1 / 2 = 50.
             float vertMargin = pageHeight * (1 - scaleFactor) / 2;
             float horzMargin = pageWidth * (1 - scaleFactor) / 2;
              // Scale the page down (between MIN_SCALE and 1)
             view.setScaleX(scaleFactor);
             view.setScaleY(scaleFactor);

             // Keep the page fully opaque.
             view.setAlpha(1);

         } else { // (1,+Infinity]
             // This page is way off-screen to the right.
             view.setAlpha(0);
         }
     }

}
