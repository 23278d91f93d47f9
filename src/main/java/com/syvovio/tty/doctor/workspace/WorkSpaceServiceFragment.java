package com.syvovio.tty.doctor.workspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.fragment.BaseFragment;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.chat.ChatTimeUtils;
import com.syvovio.tty.doctor.view.CircleImageView;
import com.syvovio.tty.doctor.view.XListView;
import com.easemob.chat.EMChat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Special-service patient list. Its data comes from SpecialServiceModel, and this fragment is the
 * model's HTTP listener. Unread counts for hx accounts gathered by ServiceChangeReceiver are
 * merged in through a second lookup by name.
 */
public class WorkSpaceServiceFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, XListView.XListViewListener {

    Integer userId;
    /**
     * 上次加载时间
     */
    private long lastRefreshTime;
    /**
     * 特需服务主页 Model
     */
    SpecialServiceModel serviceModel;
    /**
     * 特需服务Fragment主页 ListView
     */
    private XListView listView;

    TextView emptyView;

    ServiceAdapter serviceAdapter;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Used to debounce reloads triggered by broadcasts; its messages are cleared in onDestroy, so
     * none arrive after the fragment is destroyed.
     */
    Handler handler = new RefreshHandler(this);

    /**
     * Filled by ServiceChangeReceiver and never cleared here, so each lookup by name covers every
     * account seen since the fragment was created.
     */
    HashSet<String> hxUserNames = new HashSet<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceModel = new SpecialServiceModel(getActivity());
        serviceModel.setHttpListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (XListView) getView().findViewById(R.id.lv_services);
        emptyView = (TextView) getView().findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        serviceAdapter = new ServiceAdapter(getActivity(), null);
        listView.setAdapter(serviceAdapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter(
                "com.syvovio.tty.doctor.work_space_question_data_change");
        filter.addAction("action_message_center_data_change");
        localBroadcastManager.registerReceiver(receiver, filter);
        // Starting point for the relative time shown on the next pull-to-refresh.
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        onReload();
    }

    /**
     * Loads only when visible, authenticated and logged into EMChat. onResume calls this, so the
     * list reloads every time the fragment comes back to the foreground.
     */
    @Override
    public void onReload() {
        userId = Cache.getInstance().getUserId();
        if (!isHidden() && Cache.getInstance().isAuthed()
                && EMChat.getInstance().isLoggedIn()) {
            showLoading();
            // Sends two requests: the full list from the first page, then the lookup for the
            // collected hx names.
            serviceModel.getSpecialService(userId, true);
            serviceModel.getSpecialService(userId, hxUserNames);
            // Retry on the empty view is set only when a load was started; it is cleared below if
            // EMChat is not logged in.
            emptyView.setOnClickListener(new RetryClickListener(this));
        }
        // This is checked outside the branch above, so the login failure text replaces any earlier
        // empty text.
        if (!EMChat.getInstance().isLoggedIn()) {
            emptyView.setOnClickListener(null);
            emptyView.setText("环信登录失败，不能使用此功能.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onActivityCreated.
        localBroadcastManager.unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        // The label shows the previous refresh time; lastRefreshTime moves forward only after the
        // new request is sent.
        listView.setRefreshTime(DateUtils.getRelativeTimeSpanString(lastRefreshTime)
                .toString());
        serviceModel.getSpecialService(userId, true);
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadMore() {
        // With nothing left to load, this only resets the footer so the load-more indicator stops.
        if (serviceModel.hasMoreData()) {
            serviceModel.getSpecialService(userId, false);
        } else {
            updateListState();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ServiceItem serviceItem = (ServiceItem) parent.getAdapter().getItem(position);
        Patient patient = new Patient();
        if (serviceItem != null) {
            patient.setId(serviceItem.getUserId());
            patient.setPortrait(serviceItem.getPortrait());
            patient.setName(serviceItem.getName());
            IndividualServiceActivity.openIt(getActivity(),
                    serviceItem.getUserId(), serviceItem.getName(), patient);
        }
    }

    /**
     * Always ends the refresh indicator. It then either ends load-more or shows the no-more
     * footer.
     */
    private void updateListState() {
        listView.stopRefresh();
        if (serviceModel.hasMoreData()) {
            listView.stopLoadMore();
        } else {
            listView.showNoMore();
        }
    }

    @Override
    public void onSuccess(RequestType requestType, int respCode, String respDesc) {
        super.onSuccess(requestType, respCode, respDesc);
        // The request type is unregistered before anything else, for both success and error codes.
        serviceModel.removeRequest(requestType);
        dismissLoadingDialog();
        if (isSuccess(respCode, respDesc)) {
            switch (requestType) {
                case GET_SPECIAL_SERVICE:
                    serviceModel.dealResult(respDesc);
                    HashSet<ServiceItem> serviceItems = serviceModel.getData();
                    serviceAdapter.setData(serviceItems);
                    updateListState();
                    // An empty result removes retry from the empty view, since reloading would
                    // return the same empty list.
                    if (serviceItems == null
                            || serviceItems.size() == 0) {
                        emptyView.setText(R.string.no_data);
                        emptyView.setOnClickListener(null);
                    }
                    break;
                // The adapter is refilled from the whole set the model holds, not only from this
                // response.
                case GET_SPECIAL_SERVICE_BY_HXNAMES:
                    serviceModel.dealHxResult(respDesc);
                    serviceAdapter.setData(serviceModel.getData());
                    updateListState();
                    break;
            }
        } else {
            // A failed name lookup stays silent; only the main list shows errors.
            if (requestType != RequestType.GET_SPECIAL_SERVICE_BY_HXNAMES) {
                showToast(JsonUtils.parseMessageValue(respDesc));
                emptyView.setText(R.string.loading_error);
                updateListState();
            }
        }
    }

    @Override
    public void onFailure(RequestType requestType, int statusCode,
                              String er, Throwable error) {
        super.onFailure(requestType, statusCode, er, error);
        serviceModel.removeRequest(requestType);
        // On network failure the same split applies: the name lookup fails silently, and the main
        // list dismisses loading, shows the error and stops its indicators.
        switch (requestType) {
            case GET_SPECIAL_SERVICE_BY_HXNAMES:
                break;
            default:
                dismissLoadingDialog();
                showToast(R.string.request_error);
                updateListState();
                emptyView.setText(R.string.loading_error);
                break;
        }
    }

    /**
     * Adapter fed from a HashSet. setData copies the set into the list and sorts by ServiceItem's
     * natural order, because the set has none.
     */
    final class ServiceAdapter extends ViewHolderAdapter<ServiceItem> {
        private Context context;

        public ServiceAdapter(Context context, List<ServiceItem> items) {
            super(context, items, R.layout.item_special_service);
            this.context = context;
        }

        /**
         * The list is created here when first needed, because the constructor is given null. A
         * null dataSet leaves the list empty.
         */
        public final void setData(HashSet<ServiceItem> dataSet) {
            if (items == null) {
                items = new ArrayList<ServiceItem>();
            }
            items.clear();
            if (dataSet != null) {
                items.addAll(dataSet);
            }
            Collections.sort(items);
            notifyDataSetChanged();
        }

        @Override
        public final void convert(ViewHolder vh, ServiceItem data) {
            ImageLoaderHelper.displayImage(
                    (CircleImageView) vh.getView(R.id.header),
                    data.getPortrait(), R.drawable.default_portrait);
            vh.setText(R.id.name, data.getName());
            if (!data.isVip()) {
                vh.getView(R.id.vip).setVisibility(View.GONE);
            } else {
                vh.getView(R.id.vip).setVisibility(View.VISIBLE);
            }

            if (data.getLastMsgTime() > 0) {
                vh.setText(R.id.time,
                        ChatTimeUtils.getTimestampString(new Date(
                                data.getLastMsgTime()), context));
            } else {
                vh.setText(R.id.time, "");
            }

            // The badge adds the server and hx unread counts and shows at most "99"; for example,
            // 80 + 40 = 120 is shown as "99".
            int unRead = data.getUnReadMsgCount() + data.getHxUnReadCount();

            int sum = unRead;
            if (sum > 0) {
                vh.setText(R.id.msg_count, (sum > 99) ? "99" : (sum + ""));
                vh.getView(R.id.msg_count).setVisibility(View.VISIBLE);
            } else {
                vh.getView(R.id.msg_count).setVisibility(View.GONE);
            }
            // A null or empty type reaches the last branch, which hides the type icon.
            String lastMsgType = data.getLastMsgType();
            if (TextUtils.isEmpty(lastMsgType)) {
                lastMsgType = "";
            }
            // The icon visibility and message body are reset on every bind, because rows are
            // reused.
            vh.getView(R.id.type).setVisibility(View.VISIBLE);
            vh.setText(R.id.msg_body, "");
            if (lastMsgType.equals("img")) {
                vh.setViewBackgroundResource(R.id.type, R.drawable.special_service_icon_chat);
                vh.setText(R.id.msg_body, R.string.pictrue_square_bracket);
            } else if (lastMsgType.equals("txt")) {
                vh.setViewBackgroundResource(R.id.type, R.drawable.special_service_icon_chat);
                vh.setText(R.id.msg_body, data.getLastMsg());
            } else if (lastMsgType.equals("audio")) {
                vh.setViewBackgroundResource(R.id.type, R.drawable.special_service_icon_chat);
                vh.setText(R.id.msg_body, R.string.audio_square_bracket);
            } else if (lastMsgType.equals("phone")) {
                vh.setViewBackgroundResource(R.id.type, R.drawable.special_service_icon_phone);
                // A null or zero duration shows the not-connected text instead of a duration.
                if (data.getDuration() != null
                        && data.getDuration() > 0) {
                    vh.setText(
                            R.id.msg_body,
                            String.format(context.getString(R.string.phone_duration),
                                    DateUtil.getTimeDuration(data
                                            .getDuration())
                            ));
                } else {
                    vh.setText(R.id.msg_body, R.string.phone_not_connectted);
                }
            } else if (lastMsgType.equals("video")) {
                vh.setViewBackgroundResource(R.id.type, R.drawable.special_service_icon_video);
                vh.setText(R.id.msg_body, data.getLastMsg());
            } else {
                //没有最后一条消息时，隐藏type的View
                vh.getView(R.id.type).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 聊天列表最新消息Receiver
     */
    BroadcastReceiver receiver = new ServiceChangeReceiver(this);


}
