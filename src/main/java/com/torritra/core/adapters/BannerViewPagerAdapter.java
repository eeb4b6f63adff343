/*
 * The ViewPager asks for one page per position. instantiateItem builds a full-size ImageView for
 * that banner, loads the banner's asset into it with Picasso when there is one, and adds the view
 * to the container. The view itself is returned as the page's key, which is why isViewFromObject
 * compares by identity and destroyItem removes that same object.
 */
package com.torritra.core.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torritra.core.activities.HomeActivity;
import com.torritra.core.handler.MParticleHandler;
import com.torritra.core.model.Banner;
import com.torritra.core.util.AppUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pages of the banner strip on the home screen: one image per banner, opening the banner's url
 * when tapped.
 */
public class BannerViewPagerAdapter extends PagerAdapter {

    /**
     * Held by reference, not copied; positions index straight into this list.
     */
    private ArrayList<Banner> banners;

    private HomeActivity homeActivityContext;

    public BannerViewPagerAdapter(ArrayList<Banner> banners, HomeActivity homeActivityContext) {
        this.banners = banners;
        this.homeActivityContext = homeActivityContext;
    }

    @Override
    public int getCount() {
        // HomeActivity wraps its auto-advance at banners.size(), so the count must match it.
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so a page matches its key only when both
        // are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Banner banner = banners.get(position);
        ImageView imageView = new ImageView(homeActivityContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A banner without an asset still gets a page and still opens its url when tapped; only
        // the image stays empty.
        if (!AppUtil.isEmpty(banner.getAsset())) {
            Picasso.with(homeActivityContext).load(banner.getAsset()).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is logged to mParticle before the url is handed to AppUtil.
                MParticleHandler.logEventToMParticleServer("Ads", "BannerAction");
                AppUtil.openIntentForURL(homeActivityContext, banner.getUrl());
            }
        });
        // The view has to be added here, because the pager only keeps the returned key and never
        // attaches the page itself.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
