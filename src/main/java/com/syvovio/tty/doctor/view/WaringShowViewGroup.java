/*
 * Shows a list of WaringValues as rows, with the name on the left and the value on the right,
 * rebuilding every row from scratch on each setValues call. The rows stack vertically only if the
 * XML sets vertical orientation, since a LinearLayout is horizontal by default.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.db.domain.WaringValues;

import java.util.List;

/**
 * Description:
 * 主界面预警页面序列图内容显示的布局。选择序列图后在此更新显示
 */
public class WaringShowViewGroup extends LinearLayout {

    private Context context;

    private List<WaringValues> values;

    /**
     * Only the XML-inflation constructor exists; the context is kept for building the row views.
     */
    public WaringShowViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Replaces the rows shown with one row per entry. A null list throws at size().
     */
    public void setValues(List<WaringValues> values) {
        this.values = values;
        removeAllViews();
        //更新显示
        for(int i = 0; i < this.values.size(); i++) {
            LinearLayout layout = new LinearLayout(context);
            // The padding is 10 raw pixels top and bottom, not scaled for density.
            layout.setPadding(0, 10, 0, 10);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            layout.setLayoutParams(params);
            layout.setOrientation(HORIZONTAL);
            addView(layout);

            TextView name = new TextView(context);
            name.setText(this.values.get(i).getName());
            layout.addView(name);

            TextView empty = new TextView(context);
            // Zero width with weight 1 makes this empty view take all leftover width, which pushes
            // the value to the row's right end.
            LinearLayout.LayoutParams lp_empty = new LinearLayout.LayoutParams(0,1,1.0f);
            empty.setLayoutParams(lp_empty);
            layout.addView(empty);

            TextView value = new TextView(context);
            value.setText(this.values.get(i).getValue());
            layout.addView(value);
        }
    }


}
