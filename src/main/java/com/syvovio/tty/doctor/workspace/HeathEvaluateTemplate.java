/*
 * Lists the user's templates, loads them from the server, and either returns one template's
 * content or lets the user edit the whole list and save it. Only one of medicationApi and
 * patientApi is created, chosen by templateType; loadData, saveData and removeRequest branch on
 * the same test, so each reaches the one that exists. Server replies come back through onSuccess
 * or onFailure. A load fills the adapter, and a save shows a toast. In edit mode, tapping a row
 * opens the detail screen with request code 1112. onActivityResult writes the returned template
 * back into the adapter's list, and the delete icons remove rows from that list locally.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.db.domain.TemplateBean;
import com.syvovio.tty.doctor.medicationadvice.MedicationApi;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.patient.PatientApi;
import com.syvovio.tty.doctor.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的模板：选择模式(1003)下点击条目返回模板内容(TAG_RESULT_SELECT_CONTENT)；
 * 编辑模式(1001)下可新增、修改、删除模板，离开编辑模式时整体保存.
 * TAG_TEMPLATE_TYPE 1102 为测评模板，1101 为用药建议模板.
 */
public class HeathEvaluateTemplate extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Mode 1001 is editing; any other value is selection. lastMode keeps the starting mode so the
     * back button can return to it.
     */
    int mode;
    int lastMode;
    TemplateAdapter adapter;

    private int templateType;
    private PatientApi patientApi;
    private MedicationApi medicationApi;
    private View addTemplateView;
    // 正在修改的条目位置，-1 表示新增
    private int editPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heath_evaluate_template);
        Intent intent = getIntent();
        mode = intent.getIntExtra("TAG_CHOOSE_MODE", 1003);
        lastMode = mode;
        // Any type other than 1101 uses patientApi and the health valuation requests.
        templateType = intent.getIntExtra("TAG_TEMPLATE_TYPE", 1102);
        setTitle(intent.getStringExtra("TAG_TEMPLATE_TITLE"));
        titleBarView.setOnLeftViewClickListener(new TemplateClickListener(this));
        titleBarView.setOnRightViewClickListener(new EditToggleClickListener(this));

        ListView listView = (ListView) findViewById(R.id.template_list);
        listView.setEmptyView(findViewById(R.id.empty));
        // The adapter starts with a null list; the first load or add supplies one.
        adapter = new TemplateAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        addTemplateView = findViewById(R.id.add_template_container);
        addTemplateView.setOnClickListener(new DetailOpenClickListener(this));

        if (templateType == 1101) {
            medicationApi = new MedicationApi(this, this);
        } else {
            patientApi = new PatientApi(this, this);
        }
        refreshModeViews();
        loadData();
    }

    private void loadData() {
        showLoadingDialog();
        if (templateType == 1101) {
            medicationApi.getMedicationSuggestTemplate();
        } else {
            patientApi.getHealthValuateTemplateList();
        }
    }

    /**
     * 保存全部模板
     */
    void saveData(String json) {
        showLoadingDialog();
        if (templateType == 1101) {
            medicationApi.saveMedicationSuggestTemplate(json);
        } else {
            patientApi.modifyHealthValuateTemplate(json);
        }
    }

    /**
     * 按当前模式切换标题栏右侧文字和新增入口
     */
    void refreshModeViews() {
        if (mode == 1001) {
            titleBarView.setRightViewText(R.string.save_info);
            addTemplateView.setVisibility(View.VISIBLE);
        } else {
            titleBarView.setRightViewText(R.string.edit_info);
            addTemplateView.setVisibility(View.GONE);
        }
    }

    /**
     * 标题栏返回：编辑模式下放弃未保存的修改并重新加载，否则关闭页面
     */
    void onButtonClick() {
        // Going back from edit mode throws away local edits by reloading from the server. If the
        // screen was opened in mode 1001, lastMode is also 1001, so it stays in edit mode but
        // still reloads.
        if (mode == 1001) {
            mode = lastMode;
            refreshModeViews();
            loadData();
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TemplateBean template = adapter.getItem(position);
        if (mode == 1001) {
            // Remembering the row lets onActivityResult replace that row rather than append.
            editPosition = position;
            Intent intent = new Intent(this, HealthEvaluateTemplateDetail.class);
            intent.putExtra("function_entry", "3");
            intent.putExtra("function_data", template);
            startActivityForResult(intent, 1112);
        } else {
            Intent data = new Intent();
            // In selection mode the content string is the result, and the screen closes.
            data.putExtra("TAG_RESULT_SELECT_CONTENT", template.getContent());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1112 && resultCode == RESULT_OK) {
            TemplateBean template = (TemplateBean) data.getSerializableExtra("FUNCTION_RESULT_DATA");
            if (editPosition >= 0) {
                // A result for a tapped row replaces it in place. For example, editing row 2 calls
                // items.set(2, template). With no remembered row the template is appended.
                adapter.items.set(editPosition, template);
            } else {
                adapter.add(template);
            }
            adapter.notifyDataSetChanged();
        }
        // Reset after every result, cancelled ones included, so a later result without a row tap
        // counts as a new template.
        editPosition = -1;
    }

    @Override
    public void onSuccess(RequestType type, int statusCode, String content) {
        super.onSuccess(type, statusCode, content);
        dismissLoadingDialog();
        // The finished request is removed from whichever API sent it, on success and on failure
        // alike.
        removeRequest(type);
        if (isSuccess(statusCode, content)) {
            switch (type) {
                case GET_VALUATE_TEMPLATE:
                case GET_MEDICATION_TEMPLATE_LIST:
                    // Both list replies have the same shape and replace the adapter's whole list.
                    adapter.setData(JsonUtils.parseDataArrayValue(content, TemplateBean.class));
                    break;
                case SET_MODIFY_VALUATE_TEMPLATE:
                case SET_SAVE_MEDICATION_TEMPLATE:
                    showToast("保存模板成功");
                    break;
                default:
                    break;
            }
        } else {
            showToast(parseMessage(content));
        }
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String content, Throwable error) {
        super.onFailure(type, statusCode, content, error);
        dismissLoadingDialog();
        removeRequest(type);
        showToast(R.string.request_error);
    }

    private void removeRequest(RequestType type) {
        if (templateType == 1101) {
            medicationApi.removeRequest(type);
        } else {
            patientApi.removeRequest(type);
        }
    }

    /**
     * 模板列表，编辑模式下显示删除图标和编辑提示
     */
    final class TemplateAdapter extends ViewHolderAdapter<TemplateBean> {

        TemplateAdapter(Context context, List<TemplateBean> items) {
            super(context, items, R.layout.list_item_editable_tmeplate);
        }

        /**
         * Returns the adapter's own list, not a copy; it is null before anything has loaded or
         * been added.
         */
        List<TemplateBean> getAllData() {
            return items;
        }

        void add(TemplateBean template) {
            // add may run before any load has supplied a list.
            if (items == null) {
                items = new ArrayList<TemplateBean>();
            }
            items.add(template);
        }

        @Override
        public void convert(final ViewHolder holder, TemplateBean item) {
            holder.setText(R.id.display_info, item.getTitle());
            // Rows show the delete icon and edit hint only for the mode in effect when they were
            // last bound.
            holder.setViewVisible(R.id.edit_icon, mode == 1001);
            holder.setViewVisible(R.id.edit_info, mode == 1001);
            holder.getView(R.id.edit_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the icon is clicked, not when the row was bound,
                    // so the tapped row is removed. The removal stays local until the list is
                    // saved.
                    items.remove(holder.getPosition());
                    notifyDataSetChanged();
                }
            });
        }
    }
}
