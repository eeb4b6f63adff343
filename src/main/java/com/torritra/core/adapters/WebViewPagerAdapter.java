/*
 * Supplies one WebViewFragment per article to a ViewPager and passes the article and channel to it
 * as serialized arguments. Each fragment built by getItem is kept in a map keyed by position and
 * removed in destroyItem. getCurrentFragment therefore returns a fragment only for pages created
 * through getItem and not yet destroyed, and null otherwise.
 */
package com.torritra.core.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.torritra.core.fragments.WebViewFragment;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;

import java.util.ArrayList;
import java.util.HashMap;

public class WebViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Maps each page position to its fragment; getItem fills it and destroyItem clears it.
     */
    private HashMap<Integer, WebViewFragment> FragmentList;

    private ArrayList<ArticleModel> articleModels;
    private Channel channel;

    public WebViewPagerAdapter(FragmentManager mFragmentManager, ArrayList<ArticleModel> articleModels, Channel channel) {
        super(mFragmentManager);
        this.articleModels = articleModels;
        this.channel = channel;
        FragmentList = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        ArticleModel articleModel = articleModels.get(position);
        WebViewFragment mFragment = startNewWebViewFragment(articleModel);
        // Any entry already stored for this position is overwritten by the new fragment.
        FragmentList.put(position, mFragment);
        return mFragment;

    }

    @Override
    public int getCount() {
        return articleModels.size();
    }

    private WebViewFragment startNewWebViewFragment(ArticleModel articleModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("feed_artical", articleModel);
        bundle.putSerializable("channel_name", channel);
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Dropping the entry makes getCurrentFragment return null for a page the pager has
        // released.
        FragmentList.remove(Integer.valueOf(position));
    }


    public WebViewFragment getCurrentFragment(int position) {
        return FragmentList.get(position);
    }

}
