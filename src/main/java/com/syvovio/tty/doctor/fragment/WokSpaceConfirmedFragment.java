/*
 * Lists pending consultations in an XListView with pull-to-refresh and paging, fetched through
 * WorkSpaceModel.getClaimQuestionList for the cached user. onReload runs on every resume and,
 * through reloadFirstPage, asks for page 1. onRefresh also asks for page 1 but sets refreshing so
 * onSuccess takes its refresh branch, and onLoadMore derives the next page from the adapter's row
 * count. Each successful page passes through CacheNewHxMessage.convergedData with messageTypes
 * before reaching the adapter, and loadFinished decides how the footer stops. The receiver
 * registered for three local broadcast actions is unregistered in onDestroy.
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
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.chat.CacheNewHxMessage;
import com.syvovio.tty.doctor.chat.ChatActivity;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.db.domain.CustomermConsultBuffer;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 待处理工作窗口管理
 */
public class WokSpaceConfirmedFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    /**
     * Created with the fragment and registered in onActivityCreated.
     */
    BroadcastReceiver dataChangeReceiver = new ConfirmedDataReceiver(this);
    WorkSpaceModel model;
    CustomerConsultAdapter adapter;
    TextView emptyView;
    /**
     * The last page requested by reloadFirstPage, onRefresh or the first branch of onLoadMore.
     */
    int page = 1; //默认加载第一页
    private long lastRefreshTime;
    private XListView listView;
    private LocalBroadcastManager broadcastManager;
    private List<Integer> messageTypes;
    private boolean refreshing = false;
    private CustomermConsultBuffer consultBuffer;
    /**
     * True once a response held fewer than 10 items; onLoadMore then stops requesting, and
     * onRefresh clears it.
     */
    private boolean loadFinished;

    /**
     * 清空列表并重新加载第一页
     */
    static void reloadFirstPage(WokSpaceConfirmedFragment fragment) {
        fragment.adapter.addData(null);
        // Resetting page to 1 makes onLoadMore's next comparison count from the first page.
        fragment.page = 1;
        StringBuilder sb = new StringBuilder();
        sb.append("userId : ");
        sb.append(Cache.getInstance().getUser().getId());
        sb.append("  mPage : ");
        sb.append(fragment.page);
        fragment.model.getClaimQuestionList(Cache.getInstance().getUser().getId(), fragment.page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emptyView = (TextView) getView().findViewById(R.id.empty_view);
        emptyView.setOnClickListener(new ConfirmedRetryListener(this));

        listView = (XListView) getView().findViewById(R.id.fragment_main);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setEmptyView(emptyView);

        adapter = new CustomerConsultAdapter(getActivity(), null, R.layout.customer_consult_itme);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter("com.syvovio.tty.doctor.work_space_question_data_change");
        intentFilter.addAction("action_consult_data_change");
        intentFilter.addAction("action_message_center_data_change");
        broadcastManager.registerReceiver(dataChangeReceiver, intentFilter);

        model = new WorkSpaceModel(getActivity());
        model.setHttpListener(this);
        messageTypes = new ArrayList<Integer>();
        // The type list passed to convergedData on every successful load; it holds only 1.
        messageTypes.add(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        onReload();
    }

    @Override
    public void onReload() {
        // Reloads from the first page, only while visible and while the cached user has an id
        // above 0. The list is cleared first, since a non-refresh load appends to it.
        if (!isHidden() && Cache.getInstance().getUser() != null && Cache.getInstance().getUser().getId() > 0) {
            reloadFirstPage(this);
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onRefresh() {
        // The label is set from the previous refresh time before lastRefreshTime is updated, so it
        // shows how long ago the last refresh was.
        listView.setRefreshTime(DateUtils.getRelativeTimeSpanString(lastRefreshTime).toString());
        // Marks the next successful response as a refresh for onSuccess.
        refreshing = true;
        page = 1;
        loadFinished = false;
        model.getClaimQuestionList(Cache.getInstance().getUser().getId(), page);
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadMore() {
        StringBuilder sb=new StringBuilder();
        sb.append("onLoadMore load more mLoadFinished=");
        sb.append(loadFinished);
        // Pages hold 10 rows, so the row count gives the next page: 20 rows give page 3, and if
        // page is not 3 then page 3 is requested and stored. With 15 rows and page 2, loadPage
        // equals page, so page 3 is requested only while loadFinished is false and page stays 2;
        // once finished, the footer stops at once.
        int loadPage = (adapter.getCount() / 10) + 1;
        if (loadPage != page) {
            StringBuilder sb1=new StringBuilder();
            sb1.append("load more , page = ");
            sb1.append(loadPage);
            model.getClaimQuestionList(Cache.getInstance().getUser().getId(), loadPage);
            page = loadPage;
        } else {
            if (!loadFinished) {
                model.getClaimQuestionList(Cache.getInstance().getUser().getId(), loadPage + 1);
            } else {
                finishLoading();
            }
        }
    }

    private void finishLoading() {
        StringBuilder sb=new StringBuilder();
        sb.append("onLoad mLoadFinished=");
        sb.append(loadFinished);
        // Stops both the header refresh and the footer load, whichever one started the request.
        listView.stopRefresh();
        if (loadFinished) {
            // loadFinished picks the footer argument: 3 once all pages are loaded, 0 otherwise.
            listView.stopLoadMore(3);
        } else {
            listView.stopLoadMore(0);
        }
    }

    @Override
    public void onSuccess(RequestType type, int statusCode, String responseString) {
        super.onSuccess(type, statusCode, responseString);
        // Clears the CLAIM_QUESTION_STORAGE entry whatever type is reported.
        model.removeRequest(RequestType.CLAIM_QUESTION_STORAGE);
        StringBuilder sb=new StringBuilder();
        sb.append("onSuccess responseString=");
        sb.append(responseString);
        if (isSuccess(statusCode, responseString)) {
            consultBuffer = new CustomermConsultBuffer();
            JSONObject object = JSONObject.parseObject(responseString);
            consultBuffer.setList(JsonUtils.toList(object.getString("data"), CustomermConsult.class));
            // size != size % 10 holds only for 10 or more items, so 10 items keep loadFinished
            // false, while 7 (7 % 10 == 7) or 0 mark the list finished.
            if (consultBuffer.getList().size() != 0 && consultBuffer.getList().size() != consultBuffer.getList().size() % 10) {
                loadFinished = false;
            } else {
                loadFinished = true;
            }
            consultBuffer.toString();
            // A refresh response is merged on its own and passed to addData. Any other response is
            // first set as the adapter data; the adapter's data is then merged and passed to
            // addData.
            if (refreshing) {
                refreshing = false;
                consultBuffer.setList(CacheNewHxMessage.getInstance().convergedData(consultBuffer.getList(), messageTypes, true));
                adapter.addData(consultBuffer.getList());
            } else {
                adapter.setData(consultBuffer.getList());
                consultBuffer.setList(CacheNewHxMessage.getInstance().convergedData(adapter.getData(), messageTypes, true));
                adapter.addData(consultBuffer.getList());
            }

            // The empty view switches to no_data only when the adapter ends up with no rows.
            if (adapter.getCount() == 0) {
                emptyView.setText(R.string.no_data);
            }
            finishLoading();
        } else {
            showToast(JsonUtils.parseMessageValue(responseString));
            emptyView.setText(R.string.loading_error);
            // refreshing is cleared on failure too, so the next successful load is not taken as a
            // refresh.
            refreshing = false;
            finishLoading();
        }
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String msg, Throwable throwable) {
        super.onFailure(type, statusCode, msg, throwable);
        StringBuilder sb=new StringBuilder();
        sb.append("onFailure responseString=");
        sb.append(msg);
        // Matches onSuccess's failure path: the stored request type is cleared, the empty view
        // shows the error text, and loading stops.
        model.removeRequest(RequestType.CLAIM_QUESTION_STORAGE);
        emptyView.setText(R.string.loading_error);
        refreshing = false;
        finishLoading();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // Takes the item from the parent's adapter, the one the list actually holds; a null item
        // opens nothing.
        CustomermConsult cc = (CustomermConsult) parent.getAdapter().getItem(position);
        if (cc != null) {
            intent.putExtra("data", cc);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated.
        broadcastManager.unregisterReceiver(dataChangeReceiver);
    }

}
