/*
 * Lists reply templates as rows, each with the template text on the left and a fixed-width delete
 * area on the right. Every bind sizes the left part to fill the row and the right part to
 * rightWidth, then attaches to the right part a PositionClickListener built from this adapter and
 * the row's position. A caller registers an OnRightClickListener through
 * setIOnItemRightClickListener, and it is held in the package-visible listener field. setData
 * replaces the list and redraws.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.ReplyTemplate;

import java.util.List;

/**
 * 
 * 回复模板
 * 
 * 
 */
public final class ReplyTemplateAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	// 环境变量
	private Context context;
	private List<ReplyTemplate> templates;
	/** 删除模块宽度 **/
	private int rightWidth = 0;
	OnRightClickListener listener = null;

	
	public ReplyTemplateAdapter(Context context, int rightWidth, List<ReplyTemplate> ts) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.rightWidth = rightWidth;
		this.templates = ts;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return templates == null ? 0 : templates.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void setData(List<ReplyTemplate> ts) {
		templates = ts;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ReplyTemplateHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_reply_template, null);
			holder = new ReplyTemplateHolder();
			holder.leftLayout = convertView.findViewById(R.id.item_left);
			holder.rightLayout = convertView.findViewById(R.id.item_right);
			holder.leftText = (TextView) convertView.findViewById(R.id.item_left_txt);
			holder.rightText = (TextView) convertView.findViewById(R.id.item_right_txt);
			convertView.setTag(holder);
		} else {
			holder = (ReplyTemplateHolder) convertView.getTag();
		}

		// 左边item占满整行
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.leftLayout.setLayoutParams(lp1);

		// 右边删除模块使用指定宽度
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(rightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.rightLayout.setLayoutParams(lp2);

		holder.leftText.setText(templates.get(position).getContent());
		// The right part always shows the same fixed delete label, whatever the template is.
		holder.rightText.setText("删除");

		// A new listener is attached on each bind, so a recycled row refers to its current
		// position and not to the row it first showed.
		holder.rightLayout.setOnClickListener(new PositionClickListener(this, position));
		return convertView;
	}

	/**
	 * 回调接口
	 * 
	 */
	public interface OnRightClickListener {
		void onRightClick(View v, int position);
	}

	/**
	 * 设置回调的接口
	 * 
	 * @param listener
	 */
	public void setIOnItemRightClickListener(OnRightClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Stores the four views of a row in its tag, so recycled rows skip the lookups.
	 */
	private final class ReplyTemplateHolder {
		// 左侧布局
		View leftLayout;
		// 右侧按钮layout
		View rightLayout;
		// 左侧模板文字
		TextView leftText;
		TextView rightText;
	}
}
