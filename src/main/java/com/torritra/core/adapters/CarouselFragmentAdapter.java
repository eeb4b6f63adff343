/*
 * Supplies the pages of a ViewPager carousel, one CarouselItemFragment per article. getItem builds
 * each page from a Bundle holding the whole article list, the channel and the page index.
 * instantiateItem refreshes the list in the arguments of any page the FragmentManager hands back.
 * registeredFragments tracks pages by position from instantiateItem until destroyItem, so
 * getRegisteredFragment returns null for a page that is not attached. updateData swaps the list
 * and forces every page to be rebuilt.
 */
package com.torritra.core.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.torritra.core.fragments.CarouselItemFragment;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;

import java.util.ArrayList;

public class CarouselFragmentAdapter extends FragmentPagerAdapter implements View.OnClickListener {
    private ArrayList<ArticleModel> articles;
    private Context context;
    private int viewWidth, viewHeight;
    View itemView;
    /**
     * Maps a page position to the fragment now attached there; entries are added in
     * instantiateItem and removed in destroyItem.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private Channel channel;
    private int height;

    public CarouselFragmentAdapter(FragmentManager fm, Channel channel, ArrayList<ArticleModel> articles) {
        super(fm);
        this.channel = channel;
        this.articles = articles;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass reuses a fragment the FragmentManager already holds under this position's
        // tag and calls getItem only when there is none.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // A page kept by the FragmentManager still holds the list it was built with; it reads the
        // current one when its view is created again.
        fragment.getArguments().putSerializable("feed_artical", articles);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return startNewCarouselItemFragment(articles, position);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages instead of failing.
        return articles != null && !articles.isEmpty() ? articles.size() : 0;
    }

    private Fragment startNewCarouselItemFragment(ArrayList<ArticleModel> list, int position) {
        final Bundle bundle = new Bundle();
        final CarouselItemFragment carouselItemFragment = new CarouselItemFragment();
        // Each page receives the full list and its own index rather than a single article.
        bundle.putSerializable("feed_artical", list);
        bundle.putSerializable("chanel", this.channel);
        bundle.putSerializable("position", position);
        carouselItemFragment.setArguments(bundle);
        return carouselItemFragment;
    }

    public void updateData(ArrayList<ArticleModel> articles){
        this.articles = articles;
        // getItemPosition returns POSITION_NONE, so every page is taken down and built again from
        // the new list.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Because no page ever keeps its position, any call to notifyDataSetChanged recreates all
        // pages, not just the changed ones.
        return POSITION_NONE;
    }
}
