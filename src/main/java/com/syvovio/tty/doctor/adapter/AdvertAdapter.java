package com.syvovio.tty.doctor.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * 广告页适配器：页数可以多于广告数，getResCount返回实际的广告数
 */
public abstract class AdvertAdapter extends PagerAdapter {

	public abstract int getResCount();
}
