/*
 * Keeps the activity's indicator dots in step with the pager: on each page selection only the dot
 * at that index is drawn focused and all others unfocused, while scroll callbacks do nothing.
 */
package com.dornelor.applock.li.chinastyle;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final MainActivity activity;

    PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override public void onPageSelected(int position) {
        // A position past the end of the dots array leaves every dot unfocused.
        for (int i = 0; i < activity.dots.length; i++) {
            if (position == i) {
                activity.dots[i].setBackgroundResource(R.drawable.ivy_module_theme_dot_focus);
            } else {
                activity.dots[i].setBackgroundResource(R.drawable.ivy_module_theme_dot_unfocus);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
