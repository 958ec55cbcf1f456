/*
 * Pager adapter over a fixed list of prebuilt views, one per page, where each view is also its own
 * page key. Instantiating adds the view at that index to the container, and destroying removes it
 * again.
 */
package com.dornelor.applock.li.chinastyle;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class GuidePagerAdapter extends PagerAdapter{

    private ArrayList pages;

    public GuidePagerAdapter(ArrayList pages){
        this.pages = pages;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) pages.get(position));
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return pages != null ? pages.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
