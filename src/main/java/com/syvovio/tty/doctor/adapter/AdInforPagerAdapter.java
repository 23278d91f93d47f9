/*
 * Supplies advert pages to a pager that looks endless: the count is Integer.MAX_VALUE, and each
 * page position wraps onto the advert list by modulo getResCount. Each page inflates an image and
 * a title, loads the image with a default drawable, and attaches an AdvertClickListener that reads
 * the same list and context fields when tapped.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.Advert;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class AdInforPagerAdapter extends AdvertAdapter {
	private LayoutInflater inflater;
	Context context;
	List<Advert> adverts;

	public AdInforPagerAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		adverts = new ArrayList<Advert>();
		// Two blank adverts fill the pages until setAdvert supplies real data.
		adverts.add(new Advert());
		adverts.add(new Advert());
	}

	public void setAdvert(List<Advert> list) {
		// A null or empty list is ignored, so the current list stays in use, placeholders
		// included.
		if(list == null || list.size() == 0) return;
		adverts = list;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the inflated page view itself as the key, so identity comparison
		// is enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.advert_item_infor, null);

		ImageView img = (ImageView) view.findViewById(R.id.advert_img);
		TextView tv = (TextView) view.findViewById(R.id.tv_title);
		// With three adverts, position 7 gives 7 % 3 = 1, the second advert.
		tv.setText(adverts.get(position % getResCount()).getIntro());
		
		img.setOnClickListener(new AdvertClickListener(this, position));
		ImageLoaderHelper.displayImage(img, adverts.get(position % getResCount()).getImageUrl(), R.drawable.advert_img_default);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getResCount() {
		return adverts == null ? 2 : adverts.size();
	}
}
