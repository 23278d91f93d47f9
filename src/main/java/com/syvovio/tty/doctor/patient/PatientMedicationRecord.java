/*
 * Shows a patient's medication records as a list with pull-to-refresh and load-more. Each server
 * response is a list of day groups, which onSuccess flattens into a time header row followed by
 * that day's records marked as content rows. After a refresh the result replaces the adapter data;
 * otherwise it is appended. pageOffset counts the groups received so far and is sent with the next
 * load-more request. noMoreData is set when a page holds fewer than five groups, and it turns
 * load-more into simply stopping the footer. Tapping a content row opens MedicineReminderActivity
 * with that record.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DimenUtil;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：用药记录页面
 */
public class PatientMedicationRecord extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.XListViewListener {

    private PatientApi presenter;
    private Patient patient;
    private XListView listView;
    private MedicationRecordAdapter adapter;
    private TextView emptyView;

    /**
     * Time of the previous refresh. onRefresh shows it as relative text before overwriting it with
     * the current time.
     */
    private long lastRefreshTime;
    /**
     * Tells onSuccess to replace the list instead of appending. Every error path clears it so that
     * a later response is not mistaken for a refresh.
     */
    private boolean refreshing; //下拉  刷新功能
    private boolean noMoreData; //是否没有更多数据

    /**
     * Number of day groups already loaded, not of rows; it is the offset that load-more sends.
     */
    private int pageOffset = 0; //加载页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_with_title);

        patient = (Patient) getIntent().getSerializableExtra("EXTRA_PATIENT");
        if (patient == null) {
            finish();
            return;
        }
        setTitle(R.string.str_medication_record);
        emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setOnClickListener(new RefreshClickListener(this));
        listView = (XListView) findViewById(R.id.fragment_main);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setEmptyView(emptyView);
        adapter = new MedicationRecordAdapter(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        StringBuilder desc = new StringBuilder("init Data ");
        desc.append("mPatient=").append(patient);
        presenter = new PatientApi(this, this);
        lastRefreshTime = System.currentTimeMillis();
        // The first load runs with refreshing false and an empty adapter, so onSuccess takes the
        // setData branch and pageOffset grows from 0 to that page's group count.
        loadRecords(0);
    }

    private void loadRecords(int pageOffset) {
        showLoadingDialog();
        presenter.getMedicationRecordList(RequestType.GET_MEDICATION_RECORD_LIST, patient.getId(), pageOffset);
    }

    @Override
    public void onRefresh() {
        // The label shows when the previous refresh happened, so it is set before lastRefreshTime
        // moves to now.
        listView.setRefreshTime(DateUtils.getRelativeTimeSpanString(lastRefreshTime).toString());
        // Offset 0 asks for the first page again; pageOffset itself is reset only when the
        // response is handled.
        loadRecords(0);
        refreshing = true;
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadMore() {
        // Once a short page has been seen, no request is made and the footer is stopped straight
        // away.
        if ( noMoreData ) {
            initTitleBar();
        } else {
            loadRecords(pageOffset);
        }
    }

    /**
     * Stops the refresh header and the load-more footer. stopLoadMore gets one state value when
     * the end was reached and another otherwise.
     */
    private void initTitleBar() {
        listView.stopRefresh();
        if (noMoreData)
            listView.stopLoadMore(3);
        else
            listView.stopLoadMore(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MedicationRecord item = (MedicationRecord) parent.getAdapter().getItem(position);
        // Only content rows open details; time headers and positions without a record are ignored.
        if (item != null && item.getType() == MedicationRecord.MedicationListStatus.TYPE_CONTENT) {
            Intent intent = new Intent(this, MedicineReminderActivity.class);
            intent.putExtra("drag_extra", item);
            intent.putExtra("title_extra", R.string.str_medication_record_details);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(RequestType type, int requestCode, String result) {
        super.onSuccess(type, requestCode, result);
        dismissLoadingDialog();
        presenter.removeRequest(type);
        if ( isSuccess( requestCode,result ) ) {
            switch (type) {
                case GET_MEDICATION_RECORD_LIST: {//获取用药记录
                    // Example: groups [dayA with 2 records, dayB with none] become the rows header
                    // A, record, record, header B. A group whose records are null or empty still
                    // gets its header.
                    List<MedicationRecordList> list = JsonUtils.parseDataArrayValue(result, MedicationRecordList.class);
                    List<MedicationRecord> items = null;
                    if ( list != null && list.size() > 0) {
                        items = new ArrayList<>();
                        MedicationRecord medicationRecord;
                        for ( MedicationRecordList medicationRecordList : list ) {
                            //处理时间
                            medicationRecord = new MedicationRecord();
                            medicationRecord.setType(MedicationRecord.MedicationListStatus.TYPE_TIME);
                            medicationRecord.setMessageTip(medicationRecordList.getGroupDay());
                            items.add(medicationRecord);

                            if (medicationRecordList.getRecords() != null && medicationRecordList.getRecords().size() > 0) {

                                for ( MedicationRecord record : medicationRecordList.getRecords() ) {
                                    record.setType(MedicationRecord.MedicationListStatus.TYPE_CONTENT);
                                    record.setIsReminder(-1);
                                    items.add(record);
                                }
                            }
                        }
                    }
                    if (refreshing) {
                        // Example: a refresh returning 5 groups sets pageOffset to 5. A following
                        // load-more returning 3 groups makes it 8 and sets noMoreData, since 3 <
                        // 5.
                        pageOffset = list != null ? list.size() : 0;
                        adapter.setData(items);
                        refreshing = false;
                    } else {
                        pageOffset += list != null ? list.size() : 0;
                        // An empty adapter takes setData, so a first page that is not a refresh
                        // still fills it. items is null when the page had no groups; addData
                        // ignores that, while setData passes it on.
                        if (adapter.getCount() != 0) {
                            adapter.addData(items);
                        } else {
                            adapter.setData(items);
                        }
                    }
                    // A null list counts as more data available, so load-more stays active. An
                    // empty list (size 0 < 5) ends paging.
                    if ( list != null && list.size() < 5 ) {
                        noMoreData = true;
                    } else {
                        noMoreData = false;
                    }
                    this.initTitleBar();
                    break;
                }
                default:
                    break;
            }
        } else {
            refreshing = false;
            initTitleBar();
            showToast(parseMessage(result));
        }
    }

    @Override
    public void onFailure(RequestType type, int requestCode, String error, Throwable cause) {
        super.onFailure(type, requestCode, error, cause);
        dismissLoadingDialog();
        presenter.removeRequest(type);
        refreshing = false;
        initTitleBar();
        showToast(R.string.request_error);
    }

    private final class MedicationRecordAdapter extends ViewHolderAdapter<MedicationRecord> {

        private Context context;

        /**
         * Appends to the inherited items list and notifies once. It falls back to setData when
         * there is no list yet and ignores a null batch.
         */
        public final void addData(List<MedicationRecord> newItems) {
            if (items != null) {
                if (newItems != null) {
                    items.addAll(newItems);
                    notifyDataSetChanged();
                }
            } else {
                setData(newItems);
            }
        }

        public MedicationRecordAdapter(Context context) {
            super(context, null, R.layout.fragment_medication_item);
            this.context = context;
        }

        @Override
        public final void convert(ViewHolder holder, MedicationRecord item) {
            // Row views are recycled, so each branch sets the visibility of all four sections
            // rather than relying on what the row showed before.
            switch (item.getType()) {
                case TYPE_TEXT:
                case TYPE_TIME:
                    holder.getView(R.id.medication_container).setVisibility(View.GONE);
                    holder.getView(R.id.medication_time).setVisibility(View.GONE);
                    holder.getView(R.id.medication_message_tip).setVisibility(View.GONE);
                    holder.getView(R.id.medication_message).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.medication_message)).setText(item.getMessageTip());
                    holder.getView(R.id.medication_message).
                            setBackgroundColor(context.getResources().getColor(R.color.text_color_grey));
                    break;
                case TYPE_TIP:
                    holder.getView(R.id.container).setBackgroundColor(context.getResources().getColor(R.color.color_white));
                    holder.getView(R.id.medication_container).setVisibility(View.GONE);
                    holder.getView(R.id.medication_message).setVisibility(View.GONE);
                    holder.getView(R.id.medication_time).setVisibility(View.GONE);
                    holder.getView(R.id.medication_message_tip).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.medication_message_tip)).setText(item.getMessageTip());
                    break;
                case TYPE_CONTENT:
                    holder.getView(R.id.container).setBackground(context.getResources().getDrawable(R.drawable.white_transparent_selector));
                    holder.getView(R.id.medication_time).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.medication_time)).setText(context.getString(R.string.str_medication_time_format, item.getHour(), item.getMinute()));
                    holder.getView(R.id.medication_message).setVisibility(View.GONE);
                    holder.getView(R.id.medication_message_tip).setVisibility(View.GONE);
                    holder.getView(R.id.medication_container).setVisibility(View.VISIBLE);
                    List<MedicationItem> items = item.getDetails();

                    LinearLayout layout = (LinearLayout) holder.getView(R.id.medication_container);
                    // The container is cleared first because a recycled row would otherwise keep
                    // the drug lines of its previous record.
                    layout.removeAllViews();
                    if ( items != null && items.size() > 0) {
                        LinearLayout linearLayout;
                        TextView textView;
                        View view;
                        // 10dp converted to pixels, used as the padding around each drug text.
                        int padding = DimenUtil.dip2px(context, 10.0f);
                        int i = 0;
                        for (MedicationItem medicationItem : items) {
                            i++;
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            linearLayout = new LinearLayout(context);
                            linearLayout.setLayoutParams(layoutParams);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            textView = new TextView(context);
                            // Only the first drug line gets top padding; later lines drop it so
                            // neighbouring lines are separated by one padding. Example: three
                            // drugs get top padding of 10dp, 0 and 0, each with 10dp below.
                            if (i > 1 && items.size() > 1) {
                                textView.setPadding(padding, 0, padding, padding);
                            } else {
                                textView.setPadding(padding, padding, padding, padding);
                            }
                            textView.setGravity(Gravity.CENTER);
                            textView.setLayoutParams(layoutParams1);
                            textView.setText(medicationItem.getDrugName());
                            // getDimension already returns pixels, so the size is applied in PX
                            // units to avoid scaling it twice.
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_size_fourteen));
                            linearLayout.addView(textView);

                            //增加一个空白的view增加左右间距
                            view = new View(context);
                            // An empty view with weight 1 takes the leftover width, which pushes
                            // the dose text to the right edge of the line.
                            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1, 1.0f));
                            linearLayout.addView(view);

                            textView = new TextView(context);
                            if (i > 1 && items.size() > 1) {
                                textView.setPadding(padding, 0, padding, padding);
                            } else {
                                textView.setPadding(padding, padding, padding, padding);
                            }
                            textView.setGravity(Gravity.CENTER);
                            textView.setLayoutParams(layoutParams1);
                            // Dose and unit are joined with no separator between them.
                            textView.setText(medicationItem.getDrugDose() + medicationItem.getUnit());
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_size_fourteen));
                            linearLayout.addView(textView);

                            layout.addView(linearLayout);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
