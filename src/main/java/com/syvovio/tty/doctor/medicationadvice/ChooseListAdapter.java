/*
 * List adapter that shows the name of each IdNameItem subtype in a one-line row, for picking an
 * entry from a list. The list can be swapped through setData, which redraws the attached view, and
 * rows recycle their views through a holder kept in the view tag.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;

import java.util.List;

public final class ChooseListAdapter<E extends IdNameItem> extends BaseAdapter {

	private List<E> items;

	private LayoutInflater inflater;

	public ChooseListAdapter(Context context, List<E> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so setData(null) simply clears the view.
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids; the id is the position.
		return position;
	}
	
	/**
	 * 修改数据内容，并且刷新
	 * 
	 * @param data
	 */
	public void setData(List<E> data) {
		// The given list is kept by reference, so later changes the caller makes to it show after
		// the next refresh.
		items = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ItemViewHolder holder;
		// A new row inflates the layout once and caches its label in the tag; recycled rows reuse
		// that label.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_medication_choose,null);
			holder = new ItemViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		holder.label.setText(items.get(position).getName());

		return convertView;
	}
}
