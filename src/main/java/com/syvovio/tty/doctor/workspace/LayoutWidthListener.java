/*
 * After a layout pass, the tab root layout is either widened or scrolled. When it is narrower than
 * the screen width minus 20dp, it is stretched to that width and its tabs are centred. Otherwise
 * the tab strip scrolls so the selected tab sits near the left edge.
 */
package com.syvovio.tty.doctor.workspace;

import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.util.DimenUtil;

/**
 * Adjusts the tab layout width once it has been laid out, or scrolls to the selected tab.
 */
final class LayoutWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {

    LayoutWidthListener(HeathEvaluate heathEvaluate) {
        evaluate = heathEvaluate;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first so it runs only once; below API 16 only the older
        // removeGlobalOnLayoutListener name exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            evaluate.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        else
            evaluate.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // If 20dp comes to 60 px on a 1080 px-wide screen, a root under 1020 px is set to 1020 px
        // wide.
        if (evaluate.rootLayout.getWidth() < DimenUtil.getScreenSize(evaluate)[0] - DimenUtil.dip2px(evaluate, 20)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.getScreenSize(evaluate)[0] - DimenUtil.dip2px(evaluate, 20), ViewGroup.LayoutParams.MATCH_PARENT);

            evaluate.rootLayout.setLayoutParams(params);
            evaluate.rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // The tab group keeps its measured width but takes the root layout's height.
            RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(evaluate.tabGroup.getWidth(), evaluate.rootLayout
                    .getHeight());

            evaluate.tabGroup.setLayoutParams(pa);
        } else {
            evaluate.scaleFactor = evaluate.tabGroup.getChildAt
                    (evaluate.selectedIndex).getLeft();
            // The scroll x is the selected tab's left edge minus the rdo_scrollto dimension, which
            // leaves that gap before the tab.
            evaluate.scrollView.smoothScrollTo((int) evaluate.scaleFactor - (int) evaluate.getResources().getDimension(R.dimen.rdo_scrollto), 0);
        }
    }

    private final HeathEvaluate evaluate;
}
