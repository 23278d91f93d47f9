/*
 * Lists free consult questions in a pull-to-refresh, load-more XListView and opens
 * WorkSpaceQuesClaim for a tapped item. Requests go through WorkSpaceModel. onSuccess and
 * onFailure clear the pending QUESTION_STORAGE type and stop the list's loading indicators. The
 * page field tracks the last page requested, and refreshing tells onSuccess whether a response
 * came from a pull-to-refresh. hasMore, set from each response's size, picks the load-more footer
 * state and whether onLoadMore asks for a further page.
 */
package com.syvovio.tty.doctor.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.CustomerConsultAdapter;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.db.domain.CustomermConsultBuffer;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;

public class WorkSpaceQuesFragment extends BaseFragment
  implements AdapterView.OnItemClickListener, XListView.XListViewListener
{
  /**
   * Time of the last request, shown as the relative refresh time on the next pull.
   */
  private long lastRefreshTime;
  private XListView listView;
  TextView emptyView;
  CustomerConsultAdapter adapter;
  WorkSpaceModel model;
  private CustomermConsultBuffer buffer;
  private boolean hasMore;
  int page = 1;
  /**
   * Registered in onActivityCreated and unregistered in onDestroy.
   */
  BroadcastReceiver dataChangeReceiver = new QuesDataReceiver(this);
  private LocalBroadcastManager broadcastManager;
  private boolean refreshing = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_main, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    this.emptyView = ((TextView)getView().findViewById(R.id.empty_view));
    this.emptyView.setOnClickListener(new QuesRetryListener(this));
    this.listView = ((XListView)getView().findViewById(R.id.fragment_main));
    this.listView.setPullLoadEnable(true);
    this.listView.setPullRefreshEnable(true);
    this.listView.setEmptyView(this.emptyView);
    this.adapter = new CustomerConsultAdapter(getActivity(), null, R.layout.customer_consult_itme);
    this.listView.setAdapter(this.adapter);
    this.listView.setXListViewListener(this);
    this.listView.setOnItemClickListener(this);
    this.broadcastManager = LocalBroadcastManager.getInstance(getActivity());
    IntentFilter filter = new IntentFilter("com.syvovio.tty.doctor.work_space_question_data_change");
    // A local receiver only sees broadcasts sent through LocalBroadcastManager, as
    // WorkSpaceQuesClaim sends them.
    this.broadcastManager.registerReceiver(this.dataChangeReceiver, filter);
    this.model = new WorkSpaceModel(getActivity());
    this.model.setHttpListener(this);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // The first load only happens for a visible fragment whose adapter has no data yet, so
    // returning to the screen does not fetch again.
    if ((!isHidden()) && (this.adapter.getData() == null))
    {
      this.model.getQuesStorageList(this.page);
      this.lastRefreshTime = System.currentTimeMillis();
    }
  }

  @Override
  public void onReload()
  {
  }

  @Override
  public void onRefresh()
  {
    this.listView.setRefreshTime(DateUtils.getRelativeTimeSpanString(this.lastRefreshTime).toString());
    this.refreshing = true;
    this.page = 1;
    this.hasMore = false;
    this.model.getQuesStorageList(this.page);
    this.lastRefreshTime = System.currentTimeMillis();
  }

  @Override
  public void onLoadMore()
  {
    // Derives the next page from what is shown: 20 items give 20 / 10 + 1 = 3. If that differs
    // from the stored page, it is requested and stored. If it matches and hasMore is false, the
    // page after it is requested without being stored. Otherwise loading just stops.
    int page = this.adapter.getCount() / 10 + 1;
    if (page != this.page)
    {
      this.model.getQuesStorageList(page);
      this.page = page;
    }
    else if (!this.hasMore)
    {
      this.model.getQuesStorageList(page + 1);
    }
    else
    {
      stopLoading();
    }
  }

  private void stopLoading()
  {
    this.listView.stopRefresh();
    if (this.hasMore)
      this.listView.stopLoadMore(3);
    else
      this.listView.stopLoadMore(0);
  }

  @Override
  public void onSuccess(RequestType type, int status, String result)
  {
    super.onSuccess(type, status, result);
    this.model.removeRequest(RequestType.QUESTION_STORAGE);
    if ((status == 200) && (JsonUtils.parseCodeValue(result) == 0))
    {
      this.buffer = new CustomermConsultBuffer();
      JSONObject json = JSONObject.parseObject(result);
      this.buffer.setList(JsonUtils.toList(json.getString("data"), CustomermConsult.class));
      // The second test is true only for 10 or more items, because size % 10 equals size below 10.
      // So 0 to 9 items set hasMore true, and 10 or more set it false.
      if ((this.buffer.getList().size() != 0) && (this.buffer.getList().size() != this.buffer.getList().size() % 10))
        this.hasMore = false;
      else
        this.hasMore = true;
      this.buffer.toString();
      // After a pull-to-refresh the new items go through addData. Other loads replace the data
      // with setData and then notify the list.
      if (this.refreshing)
      {
        this.refreshing = false;
        this.adapter.addData(this.buffer.getList());
      }
      else
      {
        this.adapter.setData(this.buffer.getList());
        this.adapter.notifyDataSetChanged();
      }
      // The list shows the empty view only while the adapter is empty, so its text changes from
      // loading to the no-data message.
      if (this.adapter.getCount() == 0)
        this.emptyView.setText(R.string.no_data);
      stopLoading();
    }
    else
    {
      showToast(JsonUtils.parseMessageValue(result));
      this.emptyView.setText(R.string.loading_error);
      // Reset here too, so the next successful load is not treated as a refresh.
      this.refreshing = false;
      stopLoading();
    }
  }

  @Override
  public void onFailure(RequestType type, int status, String description, Throwable throwable)
  {
    super.onFailure(type, status, description, throwable);
    this.model.removeRequest(RequestType.QUESTION_STORAGE);
    this.emptyView.setText(R.string.loading_error);
    this.refreshing = false;
    stopLoading();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Intent intent = new Intent(getActivity(), WorkSpaceQuesClaim.class);
    CustomermConsult customermConsult = (CustomermConsult)parent.getAdapter().getItem(position);
    // A null item opens nothing.
    if (customermConsult != null)
    {
      intent.putExtra("data", customermConsult);
      startActivity(intent);
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    this.broadcastManager.unregisterReceiver(this.dataChangeReceiver);
  }

}
