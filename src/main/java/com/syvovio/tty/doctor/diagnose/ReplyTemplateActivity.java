/*
 * Lists the doctor's reply templates in a swipe list. Tapping a template opens
 * ReplyTemplateEditActivity to edit it, and the new-template button opens the same editor to
 * create one. The adapter's right-side action goes to a ReplyTemplateDeleteListener built with
 * this activity. onResume reloads the list through ClinicModel on every showing. A successful
 * DELETE_REPLY_TEMPLATE reply removes the row at deletePosition from templates locally.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ReplyTemplateAdapter;
import com.syvovio.tty.doctor.db.domain.ReplyTemplate;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.dlistview.SwipeListView;

import java.util.List;

/**
 * <pre>
 * 该类用来显示我的回复模板列表
 * 
 * </pre>
 *
 * @see {@link com.syvovio.tty.doctor.user.UserBaseActivity}
 */
public class ReplyTemplateActivity extends UserBaseActivity implements
        OnItemClickListener {

    private SwipeListView templateList;

    private Button newTemplateButton;

    private ReplyTemplateAdapter templateAdapter;

    ClinicModel clinicModel;
    
    /**
     * Null until the first GET_REPLY_TEMPLATE reply; onItemClick and the delete reply both index
     * into it.
     */
    List<ReplyTemplate> templates;
    /**
     * Row index dropped from templates when a delete succeeds; it is package-visible and nothing
     * in this class assigns it.
     */
    int deletePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reply_template_activity);
        setTitle(R.string.my_template_bag);
        newTemplateButton = (Button) findViewById(R.id.btn_new_template);
        newTemplateButton.setOnClickListener(this);

        templateList = (SwipeListView) findViewById(R.id.template_list);
        templateList.setOnItemClickListener(this);
        
        clinicModel = new ClinicModel(this);
        clinicModel.setHttpListener(this);

        // templates is still null here, so the adapter starts empty.
        templateAdapter = new ReplyTemplateAdapter(this,
                templateList.getRightViewWidth(), templates);
        templateList.setAdapter(templateAdapter);
        // rightClickListener is a field initializer, so it already exists when onCreate runs.
        templateAdapter.setIOnItemRightClickListener(rightClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取回复模板列表
        showLoadingDialog();
        // Runs on every resume, so the list is fetched again after returning from the editor.
        clinicModel.getReplyTemplate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(this, ReplyTemplateEditActivity.class);
        // position indexes templates directly, and both the id and the content go to the editor.
        intent.putExtra("TEMPLATE_ID", templates.get(position).getId());
        intent.putExtra("TEMPLATE_CONTENT", templates.get(position).getContent());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // 新建回复模板
        case R.id.btn_new_template:
            Intent intent = new Intent(this, ReplyTemplateEditActivity.class);
            // The new-template path sends only TEMPLATE_ID, with the value -100, and no
            // TEMPLATE_CONTENT.
            intent.putExtra("TEMPLATE_ID", -100);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Built when the activity is constructed and handed to the adapter in onCreate.
     */
    ReplyTemplateAdapter.OnRightClickListener rightClickListener = new ReplyTemplateDeleteListener(this);

    @Override
    public void onSuccess(RequestType type, int statusCode, String content) {
        super.onSuccess(type, statusCode, content);
        clinicModel.removeRequest(type);
        dismissLoadingDialog();
        if (isSuccess(statusCode, content)) {
            switch (type) {
            // 获取回复模板列表
            case GET_REPLY_TEMPLATE:
                templates = JsonUtils.parseDataArrayValue(content,
                        ReplyTemplate.class);
                templateAdapter.setData(templates);
                break;
            // 删除回复模板
            case DELETE_REPLY_TEMPLATE:
                showToast("删除模板成功");
                // Removes the row locally instead of fetching again, so templates and
                // deletePosition must still match the rows shown.
                templates.remove(deletePosition);
                templateAdapter.setData(templates);
                break;
            default:
                break;
            }
        } else {
            // Unsuccessful replies go through onFailure, so they get the same per-type toast as
            // network failures.
            onFailure(type, statusCode, content, null);
        }
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String content,
            Throwable error) {
        super.onFailure(type, statusCode, content, error);
        dismissLoadingDialog();
        clinicModel.removeRequest(type);
        switch (type) {
        case GET_REPLY_TEMPLATE:
            showToast("获取模板失败");
            break;
        case DELETE_REPLY_TEMPLATE:
            showToast("删除模板失败");
            break;
        default:
            break;
        }
    }

}
