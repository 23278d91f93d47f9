/*
 * Contract for a page indicator that listens to a ViewPager's page changes, binds to a pager and
 * selects pages.
 */
package com.syvovio.tty.doctor.view;

import android.support.v4.view.ViewPager;

public abstract interface Indicator
    extends ViewPager.OnPageChangeListener
{
    public abstract void setCurrentItem(int item);

	public abstract void setViewPager(ViewPager viewPager);

    public abstract void setViewPager(ViewPager viewPager, int pageCount);
}
