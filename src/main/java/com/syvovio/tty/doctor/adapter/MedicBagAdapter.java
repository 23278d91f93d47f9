/*
 * Binds medicine bags to rows that show an image, a name and two counts, each count filled into a
 * format string from resources. Rows are recycled through a holder stored in each view's tag, so
 * child views are looked up only when a row is first inflated. setData swaps in a whole new list
 * and triggers a redraw. The context is kept so the format strings can be read at bind time.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.MedicBag;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;

import java.util.List;

/**
 * 
 * 药包适配器
 * 
 */
public final class MedicBagAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	// 环境变量
	private Context context;
	private List<MedicBag> items;

	public MedicBagAdapter(Context context, List<MedicBag> items) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void setData(List<MedicBag> ts) {
		items = ts;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ImageTextViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.medic_bag_item, null);
			holder = new ImageTextViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.medic_bag_icon);
			holder.title = (TextView) convertView.findViewById(R.id.medic_bag_name);
			// The holder's subtitle and time slots carry the assigned count and the private count.
			holder.subtitle = (TextView) convertView.findViewById(R.id.medic_bag_assigned);
			holder.time = (TextView) convertView.findViewById(R.id.medic_bag_private);
			convertView.setTag(holder);
		} else {
			holder = (ImageTextViewHolder) convertView.getTag();
		}

		String icon1 = items.get(position).getMedicBagImage();
		ImageLoaderHelper.displayImage(holder.icon, icon1, R.drawable.attach_img);
		holder.title.setText(items.get(position).getMedicBagName());
		// The str_assign_number format must accept one argument that matches the type returned by
		// getAssignNumber.
		holder.subtitle.setText(String.format(context.getString(R.string.str_assign_number),
				items.get(position).getAssignNumber()));
		// The str_private_number format is filled the same way with the private count.
		holder.time.setText(String.format(context.getString(R.string.str_private_number),
				items.get(position).getPrivateNumber()));

		return convertView;
	}
}
