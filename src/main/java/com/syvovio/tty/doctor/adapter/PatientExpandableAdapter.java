/*
 * Drives an expandable patient list in which the group name at each index of groups heads the
 * patient list at the same index of children, so the two lists must line up by position. Group
 * rows show the name and an arrow that matches the expanded state. Child rows show an avatar, a
 * name, the last active date and a label chosen by chat type. setData swaps both lists together
 * and redraws, while getData returns the live children list. Rows reuse convertView, but their
 * child views are looked up by id on every bind.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 扩展的我的患者列表数据填充器
 * 
 * 
 */
public final class PatientExpandableAdapter extends BaseExpandableListAdapter {
	private List<String> groups;
	
	private List<List<Patient>> children;
	private LayoutInflater inflater;
	/**
	 * One formatter and one Date are shared by all child binds to avoid a new allocation per row.
	 * SimpleDateFormat is not thread safe, so binding has to stay on a single thread.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Date date = new Date();
	/**
	 * Both labels are read once from resources in the constructor.
	 */
	private String picText = "";
	private String phoneText = "";

	
	public PatientExpandableAdapter(Context context, List<String> groups,
			List<List<Patient>> children) {

		this.groups = groups;
		this.children = children;
		inflater = LayoutInflater.from(context);
		picText = context.getString(R.string.consult_with_pic_text);
		phoneText = context.getString(R.string.str_phone_ask);
	}
	
	public void setData(List<String> groups, List<List<Patient>> children) {
		this.groups = groups;
		this.children = children;
		this.notifyDataSetChanged();
	}
	
	public List<List<Patient>> getData() {
		return this.children;
	}


	@Override
	public int getGroupCount() {
		return null == groups ? 0 : groups.size();
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		StringBuilder sb = new StringBuilder();
		sb.append("PatientExpandAdaper groupPosition:").append(groupPosition);

		// A group whose entry in children is null shows no children.
		if (children.size() <= 0 || children.get(groupPosition) == null) {
			return 0;
		}
		
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so the first child of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.patient_group_item, null);
		}

		TextView name = (TextView) convertView.findViewById(R.id.group_name);
		name.setText(groups.get(groupPosition));

		ImageView arrow = (ImageView) convertView.findViewById(R.id.expand);
		if (isExpanded) {
			arrow.setBackgroundResource(R.drawable.patient_group_expand);
		} else {
			arrow.setBackgroundResource(R.drawable.patient_group_collapsed);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.patient_child_item, null);
		}

		Patient patient = children.get(groupPosition).get(childPosition);

		ImageView userAvantar = (ImageView) convertView.findViewById(R.id.user_avantar);
		ImageLoaderHelper.displayImage(userAvantar, patient.getPortrait(),
				R.drawable.default_portrait);

		TextView userName = (TextView) convertView.findViewById(R.id.user_name);
		userName.setText(patient.getName());

		TextView timeText = (TextView) convertView.findViewById(R.id.services_time_desc);
		long activeTime = patient.getActiveTime();
		// For example, an active time of 0 leaves the field empty. A positive millisecond value is
		// formatted as yyyy-MM-dd in the default time zone.
		if (activeTime > 0) {
			date.setTime(activeTime);
			String time = dateFormat.format(date);
			timeText.setText(time);
		} else {
			timeText.setText("");
		}


		TextView function = (TextView) convertView.findViewById(R.id.function);
		String chatType = patient.getChatType();
		String chatMsg = patient.getChatMsg();
		// The types txt, img and audio all show picText, and phone shows phoneText. Any other
		// type, including null, keeps the patient's own chat message, because equals is called on
		// the literal.
		if ("txt".equals(chatType) || "img".equals(chatType) || "audio".equals(chatType)) {
			chatMsg = picText;
		} else if ("phone".equals(chatType)) {
			chatMsg = phoneText;
		}
		function.setText(chatMsg);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
