/*
 * Base list adapter built around a single row layout. For each row, getView asks ViewHolder.get
 * for a holder made from the recycled convertView or from that layout. It then lets the subclass's
 * convert fill the holder with the item at that position and returns the holder's view. setData
 * swaps in a new list and triggers a redraw.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ViewHolderAdapter<T> extends BaseAdapter {
	protected Context context;
	public List<T> items;
	protected LayoutInflater inflater;
	private int layoutId;

	public ViewHolderAdapter(Context context, List<T> items, int layoutId) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
	}

	/**
	 * This constructor leaves layoutId at 0, so setLayoutId must be called before any rows are
	 * built.
	 */
	public ViewHolderAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent,
				layoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T item);

}
