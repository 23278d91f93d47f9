/*
 * Shows the doctors linked to the medic bag given by medicBagId and lets the user turn each one's
 * authorization on or off, then submit the result. Every resume reloads the list through
 * ClinicModel. A GET_ASSIGN_DOCTOR reply fills doctors and the parallel assignStates list, and the
 * inner adapter reads that list by position. The title bar's right button first switches to edit
 * mode. A second press builds an id list from assignStates and sends it, and a successful save
 * triggers another load, which returns the screen to viewing.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.db.domain.AuthorizationDoctor;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;
import com.syvovio.tty.doctor.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthorizationDoctorActivity extends UserBaseActivity {

	/**
	 * -1 means no id came with the intent; onResume then closes the screen.
	 */
	private int medicBagId = -1; // 药箱ID
	private ListView doctorListView;
	private TextView emptyView;
	private AuthorizedDoctorAdapter adapter;
	/**
	 * Filled only by a GET_ASSIGN_DOCTOR reply and null until then, so the adapter starts with no
	 * rows.
	 */
	private List<AuthorizationDoctor> doctors;

	private ClinicModel clinicModel;

	/**
	 * True while the title button reads save; the adapter then shows choice icons instead of state
	 * labels.
	 */
	private boolean editing = false;
	/**
	 * Holds one flag per entry of doctors, in the same order. getView and the save step look flags
	 * up by the doctor's position, so both lists must have the same length.
	 */
	List<Boolean> assignStates = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorization_doctor);
		setTitle(R.string.authed_doctors);
		titleBarView.setRightViewText(R.string.edit_info);
		titleBarView.setOnRightViewClickListener(this);
		doctorListView = (ListView) findViewById(R.id.auth_doctor_list);
		emptyView = (TextView) findViewById(R.id.no_authed_doctors);
		// doctors is still null here, so getCount returns 0 until setData is called.
		adapter = new AuthorizedDoctorAdapter(this, doctors);
		doctorListView.setAdapter(adapter);
		medicBagId = getIntent().getIntExtra("medic_bag_id", -1);
		clinicModel = new ClinicModel(this);
		// Replies to ClinicModel requests arrive in this activity's onSuccess and onFailure.
		clinicModel.setHttpListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only on create, so the list is refreshed each time the
		// screen comes back. The screen closes when the bag id is missing or the cache reports the
		// user as not authed.
		if (medicBagId == -1 || !Cache.getInstance().isAuthed()) {
			this.finish();
		} else {
			showLoadingDialog();
			clinicModel.getAssignList(Cache.getInstance().getUserId(), medicBagId);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_right_layout:
			// The first press only switches to edit mode and redraws the rows; nothing is sent.
			if (!editing) {
				editing = true;
				titleBarView.setRightViewText(R.string.save_info);
				adapter.notifyDataSetChanged();
			} else {
				// Builds text like [{id:7},{id:9}] from the assignId of each doctor whose flag is
				// true. Every entry ends with a comma, which is cut off below.
				StringBuffer assignIdList = new StringBuffer("[");
				for (int i = 0; i < assignStates.size(); i++) {
					if (assignStates.get(i)) {
						assignIdList.append("{id:").append(doctors.get(i).getAssignId()).append("},");
					}
				}
				showLoadingDialog();
				// If no flag was set, the buffer holds only "[" (length 1) and "[]" is sent.
				// Otherwise the last comma is dropped and "]" appended, so "[{id:7}," becomes
				// "[{id:7}]".
				clinicModel.setAssignList(medicBagId, Cache.getInstance().getUserId(),
						assignIdList.length() < 2 ? "[]" : assignIdList
								.toString().substring(0,
										assignIdList.toString().length() - 1)
								+ "]");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(RequestType type, int tag, String message) {
		super.onSuccess(type, tag, message);
		// Done before parsing, so it happens whatever code the body carries.
		clinicModel.removeRequest(type);
		JSONObject object = JSON.parseObject(message);
		String msgTxt = object.getString("message");

		int code = object.getIntValue("code");
		// A code of 0 means success; any other code shows the body's message and closes the
		// loading dialog.
		if (code == 0) {
			switch (type) {
			case GET_ASSIGN_DOCTOR:
				dismissLoadingDialog();
				doctors = JsonUtils.toList(message, "data", AuthorizationDoctor.class);
				assignStates.clear();
				for (int index = 0; doctors != null && index < doctors.size(); index++) {
					// isAssign 0 maps to false and any other value maps to true.
					assignStates.add(doctors.get(index).getIsAssign() == 0 ? false : true);
				}
				// assignStates was rebuilt just above, so its positions line up with the list
				// handed to the adapter.
				adapter.setData(doctors);
				// A fresh load always leaves edit mode, which is how a save returns the screen to
				// viewing.
				editing = false;
				titleBarView.setRightViewText(R.string.edit_info);
				adapter.notifyDataSetChanged();
				// A null or empty list hides the list view and shows the empty-state text instead.
				if (doctors == null || doctors.size() == 0) {
					doctorListView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					doctorListView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
				break;

			case SET_ASSIGN_DOCTOR:
				// The loading dialog shown at save stays up; the reload's reply dismisses it.
				clinicModel.getAssignList(Cache.getInstance().getUserId(), medicBagId);
				break;
			default:
				break;
			}
		} else {
			showToast(msgTxt);
			dismissLoadingDialog();
		}
	}

	@Override
	public void onFailure(RequestType type, int tag, String message, Throwable error) {
		super.onFailure(type, tag, message, error);
		clinicModel.removeRequest(type);
		// No message is shown; only the dialog is closed so the screen can be used again.
		dismissLoadingDialog();
	}

	/**
	 * Draws rows from its own doctors reference, set through setData, but reads the flags and edit
	 * mode from the enclosing activity.
	 */
	final class AuthorizedDoctorAdapter extends BaseAdapter {
		final AuthorizationDoctorActivity activity = AuthorizationDoctorActivity.this;
		private LayoutInflater inflater;
		private Context context;
		private List<AuthorizationDoctor> doctors;

		public AuthorizedDoctorAdapter(Context context, List<AuthorizationDoctor> doctors) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.doctors = doctors;
		}

		@Override
		public final int getCount() {
			return doctors == null ? 0 : doctors.size();
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		public final void setData(List<AuthorizationDoctor> doctors) {
			this.doctors = doctors;
			notifyDataSetChanged();
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup parent) {
			DoctorViewHolder holder;
			if (convertView == null) {
				// Each row is inflated once and then reused; the holder kept in the tag avoids
				// repeating findViewById.
				convertView = inflater.inflate(R.layout.auth_doctor_item, null);
				holder = new DoctorViewHolder();
				holder.portraitView = (ImageView) convertView.findViewById(R.id.doctor_head);
				holder.sequenceView = (TextView) convertView.findViewById(R.id.tv_sequence);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.rankView = (TextView) convertView.findViewById(R.id.tv_rank);
				holder.assignStateView = (TextView) convertView.findViewById(R.id.tv_is_assign);
				holder.choiceView = (ImageView) convertView.findViewById(R.id.iv_choice);
				convertView.setTag(holder);
			} else {
				holder = (DoctorViewHolder) convertView.getTag();
			}
			ImageLoaderHelper.displayImage(holder.portraitView, doctors.get(position).getPortrait(),
					R.drawable.attach_img);
			// Shown one-based, so a sequence of 0 displays as 1; the number is visible only for
			// authorized doctors.
			holder.sequenceView.setText((doctors.get(position).getSequence() + 1) + "");
			holder.nameView.setText(doctors.get(position).getName());
			holder.rankView.setText(doctors.get(position).getRank());
			holder.assignStateView.setText(assignStates.get(position) ? "已授权" : "未授权");
			holder.assignStateView.setBackgroundResource(assignStates.get(position) ? R.drawable.is_assign_shape_1
					: R.drawable.is_assign_shape_0);
			holder.sequenceView.setVisibility(assignStates.get(position) ? View.VISIBLE : View.GONE);
			holder.choiceView.setSelected(assignStates.get(position));
			// 编辑模式下显示选择框，否则显示授权状态
			if (editing) {
				holder.choiceView.setVisibility(View.VISIBLE);
				holder.assignStateView.setVisibility(View.GONE);
			} else {
				holder.choiceView.setVisibility(View.GONE);
				holder.assignStateView.setVisibility(View.VISIBLE);
			}

			// A new listener is made on each bind so the icon refers to this row's current
			// position, since recycled views move between positions.
			holder.choiceView.setOnClickListener(new DoctorAuthToggleListener(this, position, holder));
			return convertView;
		}
	}

	final class DoctorViewHolder {
		ImageView portraitView;
		TextView sequenceView;
		TextView nameView;
		TextView rankView;
		TextView assignStateView;
		ImageView choiceView;
	}
}
