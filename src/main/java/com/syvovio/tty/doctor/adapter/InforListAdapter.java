/*
 * Binds a list of information entries to rows that show an image, a title and a trimmed brief. The
 * list is held by reference and replaced as a whole through setData, which asks the attached list
 * view to redraw. getView inflates a row once, keeps its three child views in a holder stored in
 * the row's tag, and reuses that holder when the row is recycled.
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
import com.syvovio.tty.doctor.db.domain.InforList;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;

import java.util.List;

/**
 * 资讯列表填充器
 */
public final class InforListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	// 环境变量
	private Context context;
	private List<InforList> items;

	
	public InforListAdapter(Context context, List<InforList> items) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be created before any data arrives.
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void setData(List<InforList> data) {
		items = data;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ImageTextHolder holder;
		if (convertView == null) {
			// No parent is passed here, so the row is only created; the list view attaches it
			// after getView returns.
			convertView = inflater.inflate(R.layout.infor_listitem, null);
			holder = new ImageTextHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.infor_list_img);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.summary = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in the tag, so no findViewById calls are
			// repeated.
			holder = (ImageTextHolder) convertView.getTag();
		}
				
		String icon1 = items.get(position).getIcon1();
		ImageLoaderHelper.displayImage(holder.icon, icon1, R.drawable.attach_img);
		holder.title.setText(items.get(position).getTitle());
		// The brief must be non-null here; it is trimmed so surrounding whitespace in the data
		// does not show.
		holder.summary.setText(items.get(position).getBrief().trim());
		return convertView;

	}
}
