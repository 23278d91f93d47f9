/*
 * Edits the title and content of a health reply template and hands the edited template back to the
 * caller. The caller must pass a non-empty function_entry; otherwise the screen closes before any
 * view is set up. A missing template in function_data is replaced by an empty one. The right
 * title-bar button saves: both fields must be non-empty. Only entry "3" returns the template with
 * RESULT_OK and closes; other entries do nothing on save.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.TemplateBean;

public class HealthEvaluateTemplateDetail extends BaseActivity implements View.OnClickListener {
    private TemplateBean template;
    private String functionEntry = "";
    private EditText titleEdit;
    private EditText contentEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_template_info_activity);
        functionEntry = getIntent().getStringExtra("function_entry");
        template = (TemplateBean) getIntent().getSerializableExtra("function_data");

        // The save listener is registered only in the else branch, so a screen that finishes here
        // never reaches onClick.
        if(TextUtils.isEmpty(functionEntry)) {
            finish();
        } else {
            if(template == null) {
                template = new TemplateBean();
            }
            // Entry "3" gets the edit title and is the only entry whose save returns a result.
            if("3".equals(functionEntry)) {
                setTitle(R.string.str_edit_template);
            } else {
                setTitle(R.string.short_desc);
            }
            titleBarView.setRightViewText(R.string.save_info);
            titleBarView.setOnRightViewClickListener(this);
            titleEdit = (EditText) findViewById(R.id.health_template_title);
            contentEdit = (EditText) findViewById(R.id.health_template_content);
            // Cursors go to the end of the prefilled text. The title field takes focus only when a
            // title exists.
            String title = template.getTitle();
            if(!TextUtils.isEmpty(title)) {
                titleEdit.setText(title);
                titleEdit.setSelection(title.length());
                titleEdit.requestFocus();
            }
            String content = template.getContent();
            if(!TextUtils.isEmpty(content)) {
                contentEdit.setText(content);
                contentEdit.setSelection(content.length());
            }
        }

    }
    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.titlebar_right_layout:
                String title = titleEdit.getText().toString();
                String content = contentEdit.getText().toString();
                if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                    // For any other entry, valid input is not used, and the screen stays open.
                    if("3".equals(functionEntry)) {
                        Intent data = new Intent();
                        template.setContent(content);
                        template.setTitle(title);
                        data.putExtra("FUNCTION_RESULT_DATA", template);
                        setResult(RESULT_OK, data);
                        // Hides the keyboard from the content field's window before closing, so it
                        // does not stay up over the previous screen.
                        InputMethodManager imm =(InputMethodManager)this.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                        finish();
                    }
                } else if(TextUtils.isEmpty(title)){
                    showToast(R.string.str_edit_title_not_null);
                } else if(TextUtils.isEmpty(content)){
                    showToast(R.string.str_edit_content_not_null);
                }
                break;
            default:break;
        }
    }
}
