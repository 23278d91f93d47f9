/*
 * Lets the user pick consult time slots for each weekday and returns them as the activity result.
 * A single-select grid of weekdays picks the day, and below it a list of three periods each holds
 * a multi-select grid of slot times. All choices live in selectedTimes, a map from weekday label
 * to its checked slot strings, which both adapters read and write while they draw rows. Saving
 * puts the map into the result intent under video_time_splite and finishes.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoConsultSettingTimeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private GridView weekGrid;
	private ListView timeList;
	/**
	 * Index into weekDays of the day whose slots are shown; it starts at 0 to match the week
	 * adapter's initial highlight.
	 */
	private int selectedWeek = 0;
	private int previousWeek = 0;

	private String[] weekDays;
	private ScheduleItemAdapter weekAdapter;
	private PeriodAdapter periodAdapter;

	/**
	 * Keys are weekday labels from weekDays. A day gets a key only when its cell is drawn as
	 * selected, so slots can be recorded only for days that have been shown.
	 */
	private Map<String, List<String>> selectedTimes;
	private static final String[] periodNames = { "上午", "下午", "晚上" };
	/**
	 * Slot labels for each period, in the same order as periodNames: row 0 runs from 8:00 to
	 * 12:00, row 1 from 12:30 to 18:00, and row 2 from 18:30 to 22:30.
	 */
	private static final String[][] timeSlots = {
			{ "8:00", "8:30", "9:00", "9:30", "10:00", "10:30", "11:00",
					"11:30", "12:00" },
			{ "12:30", "13:00", "13:30", "14:00", "14:30", "15:00", "15:30",
					"16:00", "16:30", "17:00", "17:30", "18:00" },
			{ "18:30", "19:00", "19:30", "20:00", "20:30", "21:00", "21:30",
					"22:00", "22:30", } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_table);

		setTitle(R.string.consult_online);
		titleBarView.setRightViewText(R.string.save_info);
		titleBarView.setOnRightViewClickListener(this);

		weekGrid = (GridView) findViewById(R.id.schedule_week);
		timeList = (ListView) findViewById(R.id.schedule_time_list);

		// 已设置的时间段
		Intent intent = getIntent();
		@SuppressWarnings("unchecked")
		Map<String, List<String>> picPeriod = (intent != null && intent
				.getSerializableExtra("zx_period") != null) ? (Map<String, List<String>>) intent
				.getSerializableExtra("zx_period") : null;

		weekDays = getResources().getStringArray(
				R.array.video_schedule_week_list);
		// Single-select mode with a committed index of 0, so the first weekday label starts
		// highlighted.
		weekAdapter = new ScheduleItemAdapter(this, weekDays, false, 0);
		weekGrid.setAdapter(weekAdapter);
		weekGrid.setOnItemClickListener(this);

		periodAdapter = new PeriodAdapter(this);
		timeList.setAdapter(periodAdapter);

		// selectedTimes is assigned before the views lay out after onCreate, and that matters
		// because every getView reads it.
		if (picPeriod != null) {
			selectedTimes = picPeriod;// 已选择的时间
		} else {
			selectedTimes = new HashMap<String, List<String>>();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on the current day is ignored. Otherwise both adapters redraw, and each period
		// grid is rebuilt from the new day's list.
		if (position != selectedWeek) {
			selectedWeek = position;
			if (selectedWeek != previousWeek) {
				previousWeek = selectedWeek;
			}

			weekAdapter.selectedIndex = selectedWeek;
			weekAdapter.notifyDataSetChanged();
			periodAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The map is returned even when some days are empty; days that were never shown have no
		// key at all.
		case R.id.titlebar_right_layout:
			Intent intent = new Intent();
			intent.putExtra("video_time_splite",
					(Serializable) this.selectedTimes);
			this.setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	public static final class ScheduleViewHolder {
		TextView tipView;
		TextView timeView;
		GridView gridView;
		View deliverView;
	}

	/**
	 * Works in two modes: single-select for weekdays, where selectedIndex marks one item, and
	 * multi-select for slots, where checkedStates holds one flag per item.
	 */
	public final class ScheduleItemAdapter extends BaseAdapter {
		private Context context;
		private List<String> items;
		private List<Boolean> checkedStates = new ArrayList<Boolean>();
		private boolean multiSelect;
		LayoutInflater inflater;
		private int selectedIndex = -1;// 选中项的位置

		public ScheduleItemAdapter(Context context, String[] items,
				boolean multiSelect) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.multiSelect = multiSelect;
			this.items = Arrays.asList(items);
			initCheckStates();
		}

		public ScheduleItemAdapter(Context context, String[] items,
				boolean multiSelect, int committedSelection) {
			this(context, items, multiSelect);
			this.selectedIndex = committedSelection;
		}

		public ScheduleItemAdapter(Context context, String[] items,
				boolean multiSelect, List<String> committedSelection) {
			this(context, items, multiSelect);

			initCheckStates();

			if (committedSelection != null && this.checkedStates != null) {
				// Each committed slot string found in this period's items is toggled on, and
				// strings from other periods are skipped, so one day's list can seed all three
				// grids; a string listed twice toggles back off.
				for (String selection : committedSelection) {
					int position = this.items.indexOf(selection);
					if (position >= 0) {
						toggle(position);
					}
				}
			}
		}

		private void initCheckStates() {
			// Only multi-select adapters get flags; in single-select mode the list stays empty, so
			// toggle cannot be used there.
			if (multiSelect && items != null && items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					this.checkedStates.add(false);
				}
			}
		}

		final void toggle(int position) {
			this.checkedStates.set(position,
					!this.checkedStates.get(position));
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			ScheduleViewHolder holder;
			if (convertView == null) {
				holder = new ScheduleViewHolder();
				if (multiSelect) {
					convertView = inflater.inflate(
							R.layout.list_item_shchedule_time, null);
					holder.timeView = (TextView) convertView
							.findViewById(R.id.schedule_detail_time);
				} else {
					convertView = inflater.inflate(
							R.layout.list_item_shchedule_week, null);
					holder.timeView = (TextView) convertView
							.findViewById(R.id.schedule_detail_time);
					holder.deliverView = convertView
							.findViewById(R.id.schedule_deliver);
				}
				convertView.setTag(holder);
			} else {
				holder = (ScheduleViewHolder) convertView.getTag();
			}

			holder.timeView.setText(items.get(position));
			// In multi-select mode, drawing a row also syncs the selected day's list in
			// selectedTimes with that row's flag, so a flag change is saved only when the row is
			// redrawn.
			if (multiSelect) {
				if (checkedStates.get(position)) {
					updateSelection(position, true);
					applyTextColor(holder, true);
				} else {
					updateSelection(position, false);
					applyTextColor(holder, false);
				}
			} else {
				if (selectedIndex < 0 || selectedIndex != position) {
					applyTextColor(holder, false);
				} else {
					// Drawing the selected weekday creates its empty slot list if it is missing,
					// and updateSelection needs that list before it can record any slot.
					if (selectedTimes.get(items.get(position)) == null)
						selectedTimes.put(items.get(position),
								new ArrayList<String>());

					applyTextColor(holder, true);
				}
			}

			// Hides the divider under the last weekday cell.
			if (!multiSelect && (position == items.size() - 1)) {
				holder.deliverView.setVisibility(View.GONE);
			}

			return convertView;
		}

		private void applyTextColor(ScheduleViewHolder holder, boolean selected) {
			if (selected) {
				holder.timeView.setTextColor(context.getResources().getColor(
						R.color.text_color_blue));
			} else {
				holder.timeView.setTextColor(context.getResources().getColor(
						R.color.text_color_black));
			}
		}

		// 保存勾选情况
		private void updateSelection(int position, boolean selected) {
			// Changes only the selected weekday's list, and records nothing if that list is
			// absent. Adding skips duplicates, and removing takes out the first match, so
			// unchecking 9:00 removes one "9:00".
			List<String> checkedPeriods = selectedTimes
					.get(weekDays[selectedWeek]);

			if (null != checkedPeriods) {
				boolean contains = checkedPeriods.contains(items.get(position));

				if (selected && !contains) {
					checkedPeriods.add(items.get(position));
				} else if (!selected && contains) {
					checkedPeriods.remove(checkedPeriods
							.indexOf(items.get(position)));
				}
			}
		}
	}

	/**
	 * Draws one row per period name, and each row carries its own grid of slot times.
	 */
	public final class PeriodAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public PeriodAdapter(Context context) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public final int getCount() {
			return periodNames.length;
		}

		@Override
		public final Object getItem(int position) {
			return periodNames[position];
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			ScheduleViewHolder holder;
			if (convertView == null) {
				holder = new ScheduleViewHolder();

				convertView = inflater.inflate(R.layout.list_item_gridview_time,
						null);
				holder.tipView = (TextView) convertView
						.findViewById(R.id.schedule_time_tip);
				holder.gridView = (GridView) convertView
						.findViewById(R.id.schedule_time);
				convertView.setTag(holder);
			} else {
				holder = (ScheduleViewHolder) convertView.getTag();
			}

			holder.tipView.setText(periodNames[position]);

			holder.gridView.setTag(position);
			// A fresh multi-select adapter is built on every draw from the selected day's saved
			// slots, so a recycled row never keeps another day's flags.
			ScheduleItemAdapter adapter = new ScheduleItemAdapter(context,
					timeSlots[position], true, selectedTimes.get(weekDays[selectedWeek]));
			holder.gridView.setAdapter(adapter);
			holder.gridView
					.setOnItemClickListener(new TimeSlotItemClickListener(this));

			return convertView;
		}
	}
}
