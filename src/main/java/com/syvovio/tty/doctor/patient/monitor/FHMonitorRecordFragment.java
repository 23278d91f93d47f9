/*
 * Lists a patient's fetal-heart records with pull-to-load-more paging, and opens one record in
 * FHRecordActivity when it is tapped. Pages come from FHMonitorModel. Each successful page is
 * checked against the local FHDao records by voice URL, and any record not yet stored is inserted.
 * The page is then appended to the list shown by the adapter, which sorts it before display. total
 * and offset, taken from the response, decide whether onLoadMore asks for another page or shows
 * the no-more state. Tapping a record copies a local voice path from a stored record with the same
 * URL before launching the detail screen.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.db.FHDao;
import com.syvovio.tty.doctor.db.domain.FHData;
import com.syvovio.tty.doctor.fragment.BaseFragment;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class FHMonitorRecordFragment extends BaseFragment implements 
		AdapterView.OnItemClickListener, XListView.XListViewListener {
	
	private FHDao fhDao;
	private XListView listView;
    private FhDataAdapter adapter;
    private TextView emptyView;
	private FHMonitorModel model;
    private List<FHData> fhDataList;
    /**
     * offset is the position of the next page to request, and total is the server's record count.
     * Both start at 0 until the first page arrives.
     */
    private int offset = 0, total = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fh_monitor_record, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		fhDao = new FHDao(getActivity());
		
		model = new FHMonitorModel(getActivity());
        model.setHttpListener(this);
        
		listView = (XListView) getView().findViewById(android.R.id.list);
		// Only load-more is enabled; onRefresh is left empty.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		adapter = new FhDataAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		
		emptyView = (TextView) getView().findViewById(R.id.xlistview_registration_empty);
		
		// download data
		((BaseActivity) getActivity()).showLoadingDialog();
		// The first page always starts at offset 0. Later pages use the offset taken from the
		// previous response.
		model.downloadFH(0, MonitorRecordActivity.patientId);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FHData fhData = (FHData) listView.getAdapter().getItem(position);
		if (fhData != null) {
			Intent intent = new Intent(getActivity(), FHRecordActivity.class);
			// The record is passed as a serializable extra after attachLocalVoicePath has copied a
			// local voice path onto it, if one exists.
			intent.putExtra("EXTRA_FH_DATA", attachLocalVoicePath(fhData));
			startActivity(intent);
		}
	}
	
	private FHData attachLocalVoicePath(FHData fhData) {
		List<FHData> localFHList = queryLocalRecords();
		// The first local record with the same voice URL and a non-null path supplies the path.
		// Without a match, the record is passed on unchanged.
		for (int i = 0; localFHList != null && i < localFHList.size(); i++) {
			if (localFHList.get(i).getRetFetusvoiceUrl().equals(fhData.getRetFetusvoiceUrl()) 
					&& localFHList.get(i).getRetFetusvoicePath() != null) {
				fhData.setRetFetusvoicePath(localFHList.get(i).getRetFetusvoicePath());
				break;
			}
		}
		
		return fhData;
	}

	@Override
	public void onRefresh() {
        // donot need refresh
	}

	@Override
	public void onLoadMore() {
		// Example: after one page of 10 with a total of 25, offset is 10, so the next page starts
		// at 10. Once offset reaches 25, the no-more state is shown instead of a request.
		if (total != offset)
			model.downloadFH(offset, MonitorRecordActivity.patientId);
		else
			updateLoadState();
	}
	
	private void updateLoadState() {
		// Ends the loading indicator. When offset has reached the total, it shows no-more instead
		// of stopping load-more.
		listView.stopRefresh();
		if (total == offset) {
			listView.showNoMore();
		} else {
			listView.stopLoadMore();
		}
	}

	@Override
	public void onSuccess(RequestType requestType, int statusCode, String responseString) {
		// 防止在Fragment被销毁时，进行activity的调用
		if (isAdded()) {
			super.onSuccess(requestType, statusCode, responseString);
			// Every success clears the pending marker and hides the dialog before the response
			// code is checked.
			model.removeRequest(RequestType.DOWNLOAD_MONITOR_DATA);
			((BaseActivity) getActivity()).dismissLoadingDialog();
			
			if (statusCode == 200 && JsonUtils.parseCodeValue(responseString) == 0) {
				switch (requestType) {
				case DOWNLOAD_MONITOR_DATA:
					List<FHData> list = JsonUtils.parseDataArrayValue(responseString, 
							FHData.class);
					// A null data array shows the empty view only while nothing has been loaded
					// yet.
					if (list != null) {
						emptyView.setVisibility(View.GONE);
						// compare with local data and store records not saved yet
						List<FHData> localFHList = queryLocalRecords();
						if (list != null) {
							// Records are matched to local ones by voice URL. Each matched local
							// record is removed from the working copy, so it matches at most one
							// downloaded record. Unmatched records are inserted, and a failed
							// insert is only logged.
							for (FHData fhData : list) {
								boolean isInsert = true;
								if (localFHList != null) {
									for (FHData localData : localFHList) {
										if (fhData.getRetFetusvoiceUrl().equals(localData.getRetFetusvoiceUrl())) {
											isInsert = false;
											localFHList.remove(localData);
											break;
										}
									}
								}
								if (isInsert) {
									try {
										fhDao.add(fhData);
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}
							}
						}
						
						// The page is appended only when the local query returns a list. The first
						// page's list object itself becomes fhDataList and is mutated by later
						// addAll calls.
						if (queryLocalRecords() != null) {
							if (fhDataList == null) {
								fhDataList = list;
							} else {
								fhDataList.addAll((list));
							}
							// setData sorts fhDataList in place before passing it to the base
							// adapter.
							adapter.setData(fhDataList);
						}
						total = JSONObject.parseObject(responseString).getIntValue("total");
						// offset becomes the response's offset plus the page size. Example: offset
						// 10 with 10 records gives 20.
						offset = JSONObject.parseObject(responseString).getIntValue("offset") + list.size();
					} else {
						if (fhDataList == null || fhDataList.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
						}
					}
					// Called for any parsed success, so the list footer always leaves its loading
					// state.
					updateLoadState();
					break;
				default:
					break;
				}
			} 
		}
	}
	
	@Override
	public void onFailure(RequestType requestType, int statusCode, String responseString,
			Throwable error) {
		if (isAdded()) {
			super.onFailure(requestType, statusCode, responseString, error);
			model.removeRequest(RequestType.DOWNLOAD_MONITOR_DATA);
			((BaseActivity) getActivity()).dismissLoadingDialog();
			// On failure, offset and total are kept, so the next load-more retries the same page.
			updateLoadState();
		}
	}
	
	/**
	 * Returns null when the DAO is not yet created or the query throws.
	 */
	private List<FHData> queryLocalRecords() {
		List<FHData> list = null;
		if (fhDao != null) {
			try {
				list = fhDao.queryByUserId(MonitorRecordActivity.patientId);
			} catch (SQLException e2) {
				e2.printStackTrace();
			}
		}
		return list;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any in-flight record download when the fragment is destroyed.
		HttpRequestClient.cancel(RequestType.DOWNLOAD_MONITOR_DATA);
	}
	
	final class FhDataAdapter extends ViewHolderAdapter<FHData> {

		public FhDataAdapter(Context context) {
			super(context, null, R.layout.list_item_fh_data);
		}
		
		@Override
		public final void setData(List<FHData> data) {
			if (data != null) {
				// The list is sorted in place with FhDateComparator before the base adapter
				// receives it.
				Collections.sort(data, new FhDateComparator(this));
			}
			super.setData(data);
		}

		@Override
		public final void convert(ViewHolder h, FHData obj) {
			int average = obj.getHeartRateAverage();
			TextView tvAverage = (TextView) h.getView(R.id.average);
			tvAverage.setText("" + average);
			// Green only strictly between 110 and 160; 110 and 160 themselves are shown in red.
			if (average > 110 && average < 160) {
				tvAverage.setTextColor(FHMonitorRecordFragment.this.getResources().getColor(R.color.text_color_green));
			} else {
				tvAverage.setTextColor(FHMonitorRecordFragment.this.getResources().getColor(R.color.text_color_red));
			}
			
			int duration = obj.getRetFetusvoiceDuration();
			String dur = "00:00";
			// Example: 125 seconds gives min 2 and sec 5, so "02:05". Zero or negative durations
			// stay "00:00".
			if (duration > 0) {
                int min = duration / 60;
				int sec = duration % 60;
				String minStr = min < 10 ? "0" + min : min + "";
				String secStr = sec < 10 ? "0" + sec : sec + "";
				dur = minStr + ":" + secStr;
			}
			h.setText(R.id.duration, dur);
			
			h.setText(R.id.time, DateUtil.msecToDateTime(obj.getDetectTime()));
		}
		
	}

}
