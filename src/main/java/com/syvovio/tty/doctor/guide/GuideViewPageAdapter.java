/*
 * Supplies GuideActivity's prebuilt page views to the ViewPager; each page object is the view
 * itself, which is why isViewFromObject compares identity.
 */
package com.syvovio.tty.doctor.guide;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvovio.tty.doctor.R;

import java.util.List;

public class GuideViewPageAdapter extends PagerAdapter {

	private List<View> pageViews;
	
	GuideActivity guideActivity;
	
	public GuideViewPageAdapter(List<View> pageViews, GuideActivity guideActivity) {
		super();
		this.pageViews = pageViews; 
		this.guideActivity = guideActivity;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages rather than an exception.
		return (pageViews != null) ? pageViews.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return (view == obj);
	}

	@Override
	public void destroyItem(View view, int position, Object obj) {
		((ViewPager) view).removeView(pageViews.get(position));
	}

	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView(pageViews.get(position), 0);
		// The page was added to the pager just above, so on the last page the findViewById lookup
		// on the pager can reach the enter button inside it.
		if(position==pageViews.size()-1){			
			View enterBtn = view.findViewById(R.id.enter);
			enterBtn.setOnClickListener(new EnterClickListener(this));
		}
		return pageViews.get(position);
	}

	/**
	 * Returns null, so the adapter hands the pager no state to restore.
	 */
	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View view) {

	}

	public void finishUpdate(View view) {

	}

	public void restoreState(Parcelable parcelable, ClassLoader classloader) {

	}
}
