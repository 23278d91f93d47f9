/*
 * A generic row holder that creates a row from a layout, stores itself in the row's tag, and
 * caches child views by id in a SparseArray so each lookup runs once per row. get either builds a
 * new holder or takes the one from a recycled view's tag and updates its position. The setters
 * return the holder so calls can be chained, except setImageSrc and setTextViewDrawableLeft.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.tty.doctor.util.ImageLoaderHelper;

public final class ViewHolder {
	private SparseArray<View> views;
	private int position;
	private View convertView;

	public ViewHolder(Context context, ViewGroup parent, int layout, int position) {
		this.position = position;
		this.views = new SparseArray<View>();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing the parent with false applies the parent's layout params without attaching the
		// row; the list attaches it itself.
		convertView = inflater.inflate(layout, parent, false);
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layout,
			int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layout, position);
		} else {
			// A recycled view must have been created by this class, because its tag is cast to
			// ViewHolder.
			ViewHolder vh = (ViewHolder) convertView.getTag();
			// The position is refreshed because the same holder now serves a different row.
			vh.position = position;
			return vh;
		}
	}

	public int getPosition() {
		return position;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		// The cast is unchecked, so asking for the wrong view type fails only where the caller
		// assigns the result.
		return (T) view;
	}

	public View getConvertView() {
		return convertView;
	}

	public ViewHolder setText(int id, int stringId) {
		TextView view = getView(id);
		view.setText(stringId);
		return this;
	}

	public ViewHolder setTextColor(int id, int color) {
		TextView view = getView(id);
		view.setTextColor(color);
		return this;
	}

	public ViewHolder setText(int id, String text) {
		TextView view = getView(id);
		view.setText(text);
		return this;
	}

	public ViewHolder setViewVisible(int id, boolean isVisible) {
		View v = getView(id);
		if (isVisible) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
		return this;
	}

	public ViewHolder setViewBackgroundResource(int id, int resId) {
		View v = getView(id);
		v.setBackgroundResource(resId);
		return this;
	}

	public ViewHolder setViewBackgoroundColor(int id, int color) {
		// The view with this id must be a TextView.
		TextView v = getView(id);
		v.setBackgroundColor(color);
		return this;
	}

	public void setImageSrc(int id, String src, int defImg) {
		ImageView imgView = (ImageView) getView(id);
		ImageLoaderHelper.displayImage(imgView, src, defImg);
	}

	public void setTextViewDrawableLeft(int id, Drawable left) {
		if (left != null) {
			TextView v = getView(id);
			// setCompoundDrawables needs explicit bounds, so the drawable's minimum size is used.
			// A null drawable leaves the current drawables unchanged.
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			v.setCompoundDrawables(left, null, null, null);
		}
	}
}
