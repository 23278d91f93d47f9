/*
 * Shows one section of a patient record, a MarriageAndFertility from the "record_info" extra, for
 * reading. It has a text view filled from the first detail's content and, below it, one row per
 * detail listing its options with the selected ones styled as selected. The title and a fallback
 * text come from optional resource-id extras. getDetailContent returns whatever the text view
 * currently holds.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.DetailList;
import com.syvovio.tty.doctor.db.domain.MarriageAndFertility;
import com.syvovio.tty.doctor.db.domain.OptionList;
import com.syvovio.tty.doctor.util.DensityUtil;
import com.syvovio.tty.doctor.view.HotLabelView;

import java.util.ArrayList;
import java.util.List;

public class RecordBaseActivity extends BaseActivity {

    /**
     * May be null when the extra is missing; every use checks for that.
     */
    private MarriageAndFertility recordInfo;
    private LinearLayout surgeryContainer;
    protected TextView inputView;
    // 家族病史
    public final String getDetailContent() {
        // Returns "" if the text view has not been bound yet.
        return inputView == null ? "" : inputView.getText().toString();
    }

    /**
     * Only the first detail is read. The text view is hidden when that detail's name equals the
     * marriage_status string and shown otherwise. The method returns its content, or "" when there
     * are no details. inputView must already be bound, as onCreate does just before calling it.
     */
    public String initEditText() {
        List<DetailList> detailList = recordInfo == null ? null : recordInfo.getDetailList();
        String content = "";
        if (detailList != null && detailList.size() > 0) {
            DetailList data = detailList.get(0);
            String detailName = data.getDetailName();
            if (getString(R.string.marriage_status).equals(detailName)) {
                inputView.setVisibility(View.GONE);
            } else {
                inputView.setVisibility(View.VISIBLE);
            }
            content = data.getDetailContent();
        }
        return content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_sick_activity);
        Intent intent = getIntent();
        recordInfo = (MarriageAndFertility) intent.getSerializableExtra("record_info");
        // -1 is the default, so only a positive resource id changes the title.
        int titleRes = getIntent().getIntExtra("record_title", -1);
        if (titleRes > 0) {
            setTitle(titleRes);
        }
        inputView = (TextView) findViewById(R.id.family_et);
        String content = initEditText();
        // The record_hint resource is only used when there is no content, and it is set as the
        // text itself, not as a hint.
        if (!TextUtils.isEmpty(content)) {
            inputView.setText(content);
        } else {
            int hintRes = getIntent().getIntExtra("record_hint", -1);
            if (hintRes > 0) {
                inputView.setText(hintRes);
            }
        }
        surgeryContainer = (LinearLayout) findViewById(R.id.surgery_container);
        if (recordInfo != null) {
            List<DetailList> list = recordInfo.getDetailList();
            if (list != null && list.size() > 0) {
                // i counts the inserted rows, so the details appear in list order ahead of any
                // children the container already has from the layout.
                int i = 0;
                for (DetailList detailList : list) {
                    View detail =  getLayoutInflater().inflate(R.layout.base_info_item, null);
                    TextView label = (TextView) detail.findViewById(R.id.info_title);
                    label.setText(detailList.getDetailName());
                    List<OptionList> optionLists = detailList.getOptionList();
                    // A detail with no options gets only its name row.
                    if (optionLists != null && optionLists.size() > 0) {
                        final HotLabelView hotLabesLy = (HotLabelView) detail.findViewById(R.id.info_choice);
                        // The option group is disabled. Only options with isSelect equal to 1 are
                        // styled as selected and handed to it.
                        hotLabesLy.setEnabled(false);
                        hotLabesLy.setChildViewStyle(R.drawable.marriage_unselected_bg, R.drawable.marriage_radiobutton_checked_selector, "#a5666666", "#ff666666");
                        List<TextView> labels = new ArrayList<TextView>();
                        for (OptionList option : optionLists) {
                            TextView optionLabel = (TextView) LayoutInflater.from(this).inflate(R.layout.item_comment_label, hotLabesLy, false);
                            optionLabel.setWidth(DensityUtil.dip2px(86));
                            optionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            optionLabel.setTextColor(this.getResources().getColor(R.color.text_color_black));
                            optionLabel.setText(option.getOptionName());
                            if (option.getIsSelect() == 1) {
                                hotLabesLy.setChildViewStyle(optionLabel, true);
                                labels.add(optionLabel);
                            }
                        }
                        if (labels.size() > 0) {
                            hotLabesLy.setContainerChildViews(labels.toArray(new TextView[labels.size()]));
                        } else {
                            hotLabesLy.setContainerChildViews(null);
                            View info_all = detail.findViewById(R.id.empty_info_item);
                            info_all.setVisibility(View.VISIBLE);
                        }
                    }
                    surgeryContainer.addView(detail, i);
                    i++;
                }
            }
        }
    }
}
