/*
 * Shows one saved self-test result. setDatas stores a list and an index, and onCreateView builds
 * one row per question of the chosen result. Each row numbers the topic and colours the answer
 * text from its first "(" onward. The result's standard is shown when it has one. setDatas must be
 * called before the view is created, since onCreateView reads both fields.
 */
package com.syvovio.tty.doctor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.SelfTestQuestion;
import com.syvovio.tty.doctor.db.domain.SelfTestUttis;

import java.util.List;

/**
 * 历史測試结果界面Fragment
 */
public class ScaleResultFragment extends BaseFragment {

    private View rootView;
    private List<SelfTestUttis> results;
    private SelfTestUttis selectedResult;
    private int position;

    public void setDatas(int position, List<SelfTestUttis> results) {
        this.position = position;
        this.results = results;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.health_test_answer_list, container, false);
        LinearLayout containerLayout = (LinearLayout) rootView.findViewById(R.id.container);
        //结果标准布局
        LinearLayout standardLayout = (LinearLayout) rootView.findViewById(R.id.standard_layout);
        // A null or empty list leaves the layout as inflated; otherwise position must lie inside
        // the list, or get throws IndexOutOfBoundsException.
        if (results != null && results.size() > 0) {
            selectedResult = results.get(position);
            if (selectedResult == null || selectedResult.getUttds() == null || selectedResult.getUttds().size() <= 0) {
                return rootView;
            }
            for (int i = 0; i < selectedResult.getUttds().size(); i++) {
                View item;
                SelfTestQuestion uttd = selectedResult.getUttds().get(i);
                if (uttd == null) {
                    continue;
                }

                item = LayoutInflater.from(getActivity()).inflate(R.layout.health_test_topic_answer_item, null);
                //字符串格式化：答案及分数
                String txt = getString(R.string.str_item_answer_score, uttd.getAnswer(), uttd.getScore());
                TextView topicView = (TextView) item.findViewById(R.id.topic);
                TextView answerView = (TextView) item.findViewById(R.id.answer);
                // Numbering follows the loop index, so a skipped null question leaves a gap: if
                // the second is null, the third is still shown as 3.
                topicView.setText((i + 1) + "、" + uttd.getTopic());
                //字体颜色修改
                if (!TextUtils.isEmpty(txt) && txt.length() > 3) {
                    SpannableString sp = new SpannableString(txt);
                    int index = txt.indexOf("(");
                    if (index != -1) {
                        // Colours from the first "(" to the end: for "Yes (3)" the span starts at
                        // index 4 and covers "(3)". Without a "(" the text stays uncoloured.
                        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#25b4fa")), index, txt.length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    answerView.setText(sp);
                }
                containerLayout.addView(item);
            }

            // The standard section keeps its layout visibility unless the result has a non-empty
            // standard.
            if (!TextUtils.isEmpty(selectedResult.getStandard())) {
                standardLayout.setVisibility(View.VISIBLE);
                TextView stadardTextView = (TextView) standardLayout.findViewById(R.id.stadard_tv);
                stadardTextView.setText(selectedResult.getStandard());
            }
        }
        return rootView;
    }
}
