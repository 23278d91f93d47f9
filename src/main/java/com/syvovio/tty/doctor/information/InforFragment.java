/*
 * Shows one tab of the information feed: a paged list of articles below a header banner of
 * recommended items. The fragment is created through newInstance with a tab id. Once the activity
 * exists, it requests the first page and the recommendations, then pages on using the offset and
 * total from each list response. Pull-to-refresh uses its own request type, which replaces the
 * list instead of appending to it. Tapping a row or a banner item opens InforContentActivity with
 * that item's id.
 */
package com.syvovio.tty.doctor.information;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.InforListAdapter;
import com.syvovio.tty.doctor.db.domain.Advert;
import com.syvovio.tty.doctor.db.domain.InforList;
import com.syvovio.tty.doctor.db.domain.InforRecommend;
import com.syvovio.tty.doctor.fragment.BaseFragment;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.BaseBanner;
import com.syvovio.tty.doctor.view.FlycoPageIndicaor;
import com.syvovio.tty.doctor.view.SimpleImageBanner;
import com.syvovio.tty.doctor.view.XListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InforFragment extends BaseFragment 
	implements BaseBanner.OnBannerItemClickListener,XListView.XListViewListener{
	
	public final String tabKey = "1";

	public XListView listView;
	public InforListAdapter adapter;
	public InforModel model;
	
	public LayoutInflater inflater;
	public SimpleImageBanner banner;
	
	private FlycoPageIndicaor indicator;
	
	private int total;
	private long lastRefreshTime;
	private List<InforList> list = new ArrayList<InforList>(); 
	private int offset = 0;
	private int tabId;
	
	/**
	 * Storing tabId in the arguments lets onCreate read it back, including when the fragment is
	 * recreated.
	 */
	public static final InforFragment newInstance(int tabId) { 
		InforFragment fragment = new InforFragment();
        Bundle bundle = new Bundle(1);  
        bundle.putInt("tabId", tabId);  
        fragment.setArguments(bundle);  
        return fragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabId = getArguments().getInt("tabId");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_infor, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		inflater = LayoutInflater.from(getActivity());
		View header = inflater.inflate(R.layout.infor_header, null);
		banner = (SimpleImageBanner) header.findViewById(R.id.advert_player);
		banner.setOnItemClickL(this);
		banner.setBarColor(Color.parseColor("#7f000000"));
		
		indicator = (FlycoPageIndicaor) header.findViewById(R.id.indicator_default);
		indicator.setIndicatorGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		
		// The cast requires the indicator's parent in infor_header to be a RelativeLayout; the
		// added rule pins the indicator to the right edge.
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)indicator.getLayoutParams();
		layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		indicator.setLayoutParams(layout);
		
		model = new InforModel(getActivity());
		model.setHttpListener(this);
		
		// The first page starts at offset 0. The recommendation request runs on its own and only
		// feeds the banner.
		model.getInforList(RequestType.GET_INFOR_LIST, tabId, offset);
		model.getRecommendList(RequestType.GET_INFOR_RECOMMEND);
		
		listView = (XListView)getView().findViewById(R.id.xlistview_infor);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.addHeaderView(header);
		adapter = new InforListAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(itemClickListener);
		// This is the baseline for the "last refreshed" label shown on the next pull.
		lastRefreshTime = System.currentTimeMillis();
	}
	
	@Override
	public void onRefresh() {
		// The label shows the time of the previous refresh, so it is read before lastRefreshTime
		// is updated.
		listView.setRefreshTime(DateUtils.getRelativeTimeSpanString(lastRefreshTime).toString());
		// The refresh always starts at offset 0 and uses its own type, which onSuccess treats as a
		// replace rather than an append.
		model.getInforList(RequestType.GET_INFOR_LIST_REFRESH, tabId, 0);
		lastRefreshTime = System.currentTimeMillis();
	}
	
	@Override
	public void onLoadMore() {
		// offset counts the rows received so far. For example, with total 45 and pages of 20,
		// offset goes 20, 40, 45; at 45 no request is made and finishLoading shows the no-more
		// footer.
		if (total != offset) {
			model.getInforList(RequestType.GET_INFOR_LIST, tabId, offset);
		} else {
			finishLoading();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if(hidden){
			banner.pauseScroll();
		}else{
			// If the list is empty when the tab is shown again, both requests are repeated from
			// the current offset.
			if(adapter.getCount() == 0){
				model.getInforList(RequestType.GET_INFOR_LIST, tabId, offset);
				model.getRecommendList(RequestType.GET_INFOR_RECOMMEND);
			}
			banner.goOnScroll();
		}
	}
	
	@Override
	public void onSuccess(RequestType type, int statusCode, String content) {
		super.onSuccess(type, statusCode, content);
		model.removeRequest(type);
	
		if (statusCode == 200 && JsonUtils.parseCodeValue(content) == 0) {
			List<?> data;
			switch (type) {
			// Each recommendation becomes an Advert for the banner, and its createTime is stamped
			// with the current time rather than the article's time.
			case GET_INFOR_RECOMMEND:
				data = JsonUtils.parseDataArrayValue(content, InforRecommend.class);
				List<Advert> dataArray = new ArrayList<Advert>();
				for (int i=0; i<data.size(); i++) {
					Advert advert = new Advert();
					advert.setId(((InforRecommend) data.get(i)).getId());
					advert.setIntro(((InforRecommend) data.get(i)).getTitle());
					advert.setImageUrl(((InforRecommend) data.get(i)).getIcon2());
					advert.setCreateTime(System.currentTimeMillis());
					dataArray.add(advert);
				}
				banner.setBannerSource(dataArray).startScroll();
				indicator.setViewPager(banner.getViewPager());
				break;
			case GET_INFOR_LIST:
				data = JsonUtils.parseDataArrayValue(content, InforList.class);
				if (data != null) {
					// offset is the offset the server echoes plus the rows received, so offset 20
					// with 20 rows gives 40. A null data array leaves both the list and the paging
					// state untouched.
					total = JSONObject.parseObject(content).getIntValue("total");
					offset = JSONObject.parseObject(content).getIntValue("offset") + data.size();
					list.addAll((Collection<? extends InforList>) data);
					adapter.setData(list);
					finishLoading();
				}
				break;
			case GET_INFOR_LIST_REFRESH:
				data = JsonUtils.parseDataArrayValue(content, InforList.class);
				if (data != null) {
					// Clearing first drops the pages already loaded, and offset restarts from this
					// response.
					list.clear();
					total = JSONObject.parseObject(content).getIntValue("total");
					offset = JSONObject.parseObject(content).getIntValue("offset") + data.size();
					list.addAll((Collection<? extends InforList>) data);		
					adapter.setData(list);
					finishLoading();
				}
				break;
			default:
				break;
			}
		} else if (type != RequestType.GET_INFOR_RECOMMEND) {
			stopLoading();
		}
	};
	
	@Override
	public void onFailure(RequestType type, int statusCode, String content, Throwable error){
		super.onFailure(type, statusCode, content, error);
		model.removeRequest(type);
		if (type != RequestType.GET_INFOR_RECOMMEND) {
			stopLoading();
		}
	};

	/** 列表请求失败时收起刷新/加载更多 */
	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
		
	/**
	 * After a successful page, shows the no-more footer once offset has reached total; otherwise
	 * it only ends load-more so the user can pull again.
	 */
	private void finishLoading() {
		listView.stopRefresh();
		if(total == offset){
			listView.showNoMore();
		}else{
			listView.stopLoadMore();
		}
	}

	/**
	 * Handles taps on list rows; banner taps arrive through onItemClick below.
	 */
	AdapterView.OnItemClickListener itemClickListener = new InforItemClickListener(this);
	
	@Override
	public void onItemClick(int position) {
		// Nothing opens when no Advert is returned for the position.
		Advert advertData = banner.getBannerSource(position);
		if (advertData != null) {
			Intent intent = new Intent(getActivity(), InforContentActivity.class);
			intent.putExtra("INFOR_ID", advertData.getId());
			getActivity().startActivity(intent);
		}
	}

}
