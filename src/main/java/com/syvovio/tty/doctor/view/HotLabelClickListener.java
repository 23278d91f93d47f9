/*
 * Toggles a label in a HotLabelView when it is tapped and reports the change. In single mode (mode
 * 0), tapping a different label moves the selection there; tapping the current one flips it off or
 * back on. In multi mode, each tap flips only that label. selectedIndex always ends as the tapped
 * index. The view's listener then receives that label's text, the tapped view, whether it is now
 * checked, and whether single mode is on.
 */
package com.syvovio.tty.doctor.view;

import android.view.View;
import android.widget.TextView;

final class HotLabelClickListener implements View.OnClickListener {
    final HotLabelView labelView;

    HotLabelClickListener(HotLabelView hotLabelView) {
        this.labelView = hotLabelView;
    }

    @Override
    public final void onClick(View paramView) {
        int alpha;
        // Taps while the view is disabled change nothing and report nothing.
        if (labelView.isEnabled()) {
            // The child's tag holds its index as text; that index is used into checkedStates and
            // labels.
            alpha = Integer.parseInt(paramView.getTag()
                    .toString());
            boolean isCheck = false;
            if (labelView.mode == 0) {// 单选模式
                // Example: selectedIndex 2 and a tap on 4 check 4 and uncheck 2. The -1 test
                // covers the first tap, before anything was selected.
                if (labelView.selectedIndex != alpha) {
                    labelView.checkedStates[alpha] = true;
                    labelView.setChildViewStyle((TextView) paramView,
                            true);
                    isCheck = true;
                    if (labelView.selectedIndex != -1) {
                        labelView.checkedStates[labelView.selectedIndex] = false;
                        labelView.setChildViewStyle(
                                labelView.childViews[labelView.selectedIndex],
                                false);
                    }

                } else if (labelView.checkedStates[alpha]) {
                    // This branch runs only when the tapped index equals selectedIndex, so both
                    // writes below clear the same entry.
                    if (labelView.selectedIndex != -1) {// 取消该选中项
                        labelView.checkedStates[labelView.selectedIndex] = false;
                    }
                    labelView.checkedStates[alpha] = false;
                    labelView.setChildViewStyle((TextView) paramView,
                            false);

                } else {// 重新选中该项
                    // selectedIndex equals the tapped index here, so this re-checks the tapped
                    // label.
                    labelView.checkedStates[labelView.selectedIndex] = true;
                    labelView.setChildViewStyle((TextView) paramView,
                            true);
                    isCheck = true;
                }

            } else {// 多选模式
                if (labelView.checkedStates[alpha]) {
                    labelView.setChildViewStyle((TextView) paramView, false);
                    labelView.checkedStates[alpha] = false;
                } else {
                    labelView.setChildViewStyle((TextView) paramView,
                            true);
                    labelView.checkedStates[alpha] = true;
                    isCheck = true;
                }
            }

            labelView.selectedIndex = alpha;
            if (this.labelView.listener != null) {
                this.labelView.listener.onChildViewSelected(
                        labelView.labels
                                .get(labelView.selectedIndex)
                                .toString(), (TextView) paramView,
                        isCheck, this.labelView.mode == 0);
            }
        }
    }
}
