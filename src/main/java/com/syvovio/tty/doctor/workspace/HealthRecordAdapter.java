/*
 * Binds patient self-test records to rows of health_record_item. Each row shows the commit time,
 * the review state, the reviewing doctor, the result time and text, and one sub-row per test topic
 * with its score and a colored risk icon. Records arrive through the constructor, addData or
 * addDatas: with a backing list present they are appended in place and the list is redrawn,
 * otherwise the data goes to setData. convert fills each row through the ViewHolder and hands the
 * topic sub-rows to addUttisViews, which rebuilds the row's container on every bind.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.chat.ChatTimeUtils;
import com.syvovio.tty.doctor.db.domain.PatientSelfTestDetail;
import com.syvovio.tty.doctor.db.domain.SelfTestUttis;
import com.syvovio.tty.doctor.util.DimenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class HealthRecordAdapter extends ViewHolderAdapter<PatientSelfTestDetail> {
    private Context context;

    public HealthRecordAdapter(Context context, List<PatientSelfTestDetail> items) {
        super(context, items, R.layout.health_record_item);
        this.context = context;
    }

    /**
     * Appends one record. When there is no list yet, a new one-element list is built and passed to
     * setData, so the null field is never touched.
     */
    public final void addData(PatientSelfTestDetail data) {
        if (items != null) {
            items.add(data);
            notifyDataSetChanged();
        } else {
            List<PatientSelfTestDetail> dataArr = new ArrayList<PatientSelfTestDetail>();
            dataArr.add(data);
            setData(dataArr);
        }
    }

    /**
     * Appends every given record to the existing list and redraws it; with no list yet, the given
     * list itself goes to setData.
     */
    public final void addDatas(List<PatientSelfTestDetail> datas) {
        if (items != null) {
            items.addAll(datas);
            notifyDataSetChanged();
        } else {
            setData(datas);
        }
    }


    /**
     * Every branch writes its view, even with an empty string or "无", so no field keeps text from
     * an earlier record bound to the same row. A null record leaves the row as it was.
     */
    @Override
    public void convert(ViewHolder vh, PatientSelfTestDetail data) {
        if (data != null) {
            long commitTime = data.getCommitTime();
            // A commit time of zero or less means the record was not uploaded, so the
            // before-upload text is shown; otherwise the millisecond timestamp is formatted by
            // ChatTimeUtils.
            if (commitTime > 0) {
                vh.setText(R.id.create_time, ChatTimeUtils.getTimestampString(new Date(commitTime),
                        context));
            } else {
                vh.setText(R.id.create_time, R.string.health_test_before_upload);
            }

            vh.getView(R.id.test_person_layout).setVisibility(View.GONE);
            // Only status 2 shows the commented text; every other status, unknown values included,
            // shows the no-comment text.
            if (data.getStatus() == 2) {
                vh.setText(R.id.state, R.string.health_test_comment);
            } else {
                vh.setText(R.id.state, R.string.health_test_comment_null);
            }

            // The doctor name alone decides the doctor fields. With no name, department and rank
            // are cleared even if the record carries them.
            if (!TextUtils.isEmpty(data.getDoctorName())) {
                vh.setText(R.id.doc_name_tv, data.getDoctorName());
                vh.setText(R.id.department, data.getDeptName());
                vh.setText(R.id.doctitle, data.getRank());
            } else {
                vh.setText(R.id.department, "");
                vh.setText(R.id.doctitle, "");
                vh.setText(R.id.doc_name_tv, "无");
            }
            long resultTime = data.getResultTime();
            // A result time of zero or less shows "无" instead of a formatted date.
            if (resultTime > 0) {
                vh.setText(R.id.tip_date_tv, ChatTimeUtils.getTimestampString(new Date(resultTime), context));
            } else {
                vh.setText(R.id.tip_date_tv, "无");
            }
            TextView textView = (TextView) vh.getView(R.id.doc_res_tv);
            textView.setMaxLines(4);
            if (!TextUtils.isEmpty(data.getResult())) {
                vh.setText(R.id.doc_res_tv, data.getResult());

            } else {
                vh.setText(R.id.doc_res_tv, "无");

            }
            // With a null or empty topic list the container is still emptied, so sub-rows built
            // for an earlier record do not stay on screen.
            if (data.getUttis() != null && data.getUttis().size() > 0) {
                addUttisViews(data, vh);
            } else {
                ((LinearLayout) vh.getView(R.id.item_container)).removeAllViews();
            }
        }

    }

    private void addUttisViews(PatientSelfTestDetail data, ViewHolder vh) {
        List<SelfTestUttis> items = data.getUttis();
        vh.getView(R.id.detail_layout);
        LinearLayout itemContainer = (LinearLayout) vh.getView(R.id.item_container);
        // Cleared first because this runs on every bind; without it, rows from earlier binds would
        // pile up.
        itemContainer.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            SelfTestUttis itemdata = items.get(i);
            if (itemdata != null) {
                // Inflated with no parent, so the layout's root params are not applied and the row
                // takes the container's defaults. The padding set next adds 4dp above and below.
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(R.layout.simple_item_with_right_img_layout, null);
                layout.setPadding(0, DimenUtil.dip2px(context, 4), 0, DimenUtil.dip2px(context, 4));
                TextView itemNameView = (TextView) layout.findViewById(R.id.item_name);
                itemNameView.setText(itemdata.getTopicName());
                TextView itemScoreView = (TextView) layout.findViewById(R.id.item_score);
                // The total gets "分" appended, so a total of 12 reads "12分".
                itemScoreView.setText(itemdata.getTotal() + "分");
                ImageView itemImgView = (ImageView) layout.findViewById(R.id.item_icon);
                itemImgView.setVisibility(View.VISIBLE);
                String color = null;
                if (itemdata.getRiskAssessment() != null
                        && itemdata.getRiskAssessment().getLevel() != null) {

                    color = itemdata.getRiskAssessment().getLevel();
                }
                // The icon is always made visible. Only "red", "yellow" and "green" set an image;
                // a missing or other level keeps the image from the freshly inflated layout.
                if (color != null) {
                    switch (color) {
                        case "red":
                            itemImgView.setImageResource(R.drawable.health_notice_red);
                            break;
                        case "yellow":
                            itemImgView.setImageResource(R.drawable.health_notice_yellow);
                            break;
                        case "green":
                            itemImgView.setImageResource(R.drawable.health_notice_green);
                            break;
                    }
                }

                // Every score uses the same gray, whatever its risk level.
                itemScoreView.setTextColor(Color.parseColor("#666666"));

                itemContainer.addView(layout);
                // A divider follows each index except the last, so three topics give topic, line,
                // topic, line, topic.
                if (i < items.size() - 1) {
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dip2px(context, 2));
                    View line = new View(context);
                    line.setLayoutParams(lineParams);
                    // Software rendering applies to this divider view only; the rest of the row
                    // keeps its own layer type.
                    line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    line.setBackground(context.getResources().getDrawable(R.drawable.broken_line_gray));
                    itemContainer.addView(line);
                }
            }
        }
    }
}
